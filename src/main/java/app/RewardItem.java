package app;

/**
 * One reward of the list; its link is the reward's description on the server.
 */
public final class RewardItem {

    public final String key;
    public final String date;
    public final String title;
    public final String link;

    public RewardItem(String key, String date, String title, String link) {
        this.key = key;
        this.date = date;
        this.title = title;
        this.link = link;
    }
}
