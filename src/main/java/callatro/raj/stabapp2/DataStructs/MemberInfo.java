package callatro.raj.stabapp2.DataStructs;

/**
 * One row of a members list: who the member is and how to reach them.
 */
public class MemberInfo {

    private String name, email, phone, imageURL, rollNo;

    public MemberInfo(String name, String email, String phone, String imageURL, String rollNo) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.imageURL = imageURL;
        this.rollNo = rollNo;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getRollNo() {
        return rollNo;
    }
}
