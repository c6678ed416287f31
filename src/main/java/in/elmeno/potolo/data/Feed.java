package in.elmeno.potolo.data;

/**
 * One row of the feed table. The list rows read it through the UserInfo names: the user is the
 * row's name, the title its email, the image its points and the tag its money.
 */
public class Feed {

    private int id;
    private String user;
    private String title;
    private String image;
    private String tag;

    public Feed(int id, String user, String title, String image, String tag) {
        this.id = id;
        this.user = user;
        this.title = title;
        this.image = image;
        this.tag = tag;
    }

    public int getUserId() {
        return id;
    }

    public String getName() {
        return user;
    }

    public String getEmail() {
        return title;
    }

    public String getPoints() {
        return image;
    }

    public String getMoney() {
        return tag;
    }
}
