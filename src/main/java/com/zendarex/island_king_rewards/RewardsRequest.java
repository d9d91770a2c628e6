package com.zendarex.island_king_rewards;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The rewards request: a GET of the rewards JSON from the URL in the system property
 * "rewards.url", by default the rewards server on this machine.
 */
public final class RewardsRequest extends JsonObjectRequest {

    public RewardsRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, System.getProperty("rewards.url", "http://localhost:8000/rewards.json"),
                null, listener, errorListener);
    }
}
