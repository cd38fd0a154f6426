package ro.brasator.box_pro.logic.model;

/**
 * The linked Facebook account. AppSettingManager stores it as JSON through Gson, so it keeps a
 * no-arg constructor and plain fields.
 */
public class User {
    private String identifier;
    private String firstname;
    private String lastname;
    private String displayName;
    private String email;
    private String photoURL;

    public User() {
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }
}
