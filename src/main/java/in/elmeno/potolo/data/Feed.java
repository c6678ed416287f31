package in.elmeno.potolo.data;

/**
 * One row of the feed table.
 */
public class Feed {

    private int id;
    private String user;
    private String title;
    private String image;
    private String tag;

    /**
     * Values are kept as given and nothing is checked. With no setters, this class never changes
     * them after construction.
     */
    public Feed(int id, String user, String title, String image, String tag) {
        this.id = id;
        this.user = user;
        this.title = title;
        this.image = image;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTag() {
        return tag;
    }
}
