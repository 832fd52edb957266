/*
 * Plain bean for one user profile: nineteen text fields covering identity, per-category scores,
 * profile links and contact details. Every field has a setter, and the setters store their values
 * without any validation. Scores are held as strings, not numbers.
 */
package callatro.raj.stabapp2.DataStructs;

/**
 * One user's profile as read from Users/<uid>. A field that was never set reads as "", so callers may
 * call isEmpty() or equals() on any getter.
 */
public class UserInfo {

    private String fullname = "";
    private String userName = "";
    private String rollNo = "";
    private String year = "";
    private String branch = "";
    private String gender = "";
    /**
     * The six score fields mirror the score keys written at registration except Total, which has
     * no field here. Values are text such as "0", so sums need parsing.
     */
    private String scoreGoMyno = "";
    private String scoreER = "";
    private String scoreEcon = "";
    private String scorePosts = "";
    private String scoreProjects = "";
    private String scoreQA = "";
    /**
     * Registration writes this and the four link fields as blank, so "" can mean either never set
     * or saved empty; check isEmpty before using one as a link.
     */
    private String profilePicURL = "";
    private String website = "";
    private String linkedIn = "";
    private String instagram = "";
    private String gitHub = "";
    /**
     * At registration, email comes from the signed-in account and phone from the form.
     */
    private String email = "";
    private String phone = "";

    public String getFullname() {
        return fullname;
    }

    /**
     * The setters store their argument as given. Passing null makes the matching getter return
     * null and undoes the empty-string default.
     */
    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getScoreGoMyno() {
        return scoreGoMyno;
    }

    public void setScoreGoMyno(String scoreGoMyno) {
        this.scoreGoMyno = scoreGoMyno;
    }

    public String getScoreER() {
        return scoreER;
    }

    public void setScoreER(String scoreER) {
        this.scoreER = scoreER;
    }

    public String getScoreEcon() {
        return scoreEcon;
    }

    public void setScoreEcon(String scoreEcon) {
        this.scoreEcon = scoreEcon;
    }

    public String getScorePosts() {
        return scorePosts;
    }

    public void setScorePosts(String scorePosts) {
        this.scorePosts = scorePosts;
    }

    public String getScoreProjects() {
        return scoreProjects;
    }

    public void setScoreProjects(String scoreProjects) {
        this.scoreProjects = scoreProjects;
    }

    public String getScoreQA() {
        return scoreQA;
    }

    public void setScoreQA(String scoreQA) {
        this.scoreQA = scoreQA;
    }

    public String getProfilePicURL() {
        return profilePicURL;
    }

    public void setProfilePicURL(String profilePicURL) {
        this.profilePicURL = profilePicURL;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getGitHub() {
        return gitHub;
    }

    public void setGitHub(String gitHub) {
        this.gitHub = gitHub;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
