/*
 * Holds one leaderboard row as text: name, rank, score, image link and roll number. Rank is the
 * only field with a setter, so it can be assigned after the rows have been ordered. Score stays a
 * string, not a number.
 */
package callatro.raj.stabapp2.DataStructs;

/**
 * One leaderboard row. score is public because LeaderboardFragment sorts on it directly.
 */
public class LeaderboardInfo {

    private String name, rank, imageURL, rollNo;
    public String score;

    public LeaderboardInfo(String name, String rank, String score, String imageURL, String rollNo) {
        this.name = name;
        this.rank = rank;
        this.score = score;
        this.imageURL = imageURL;
        this.rollNo = rollNo;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getScore() {
        return score;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getRollNo() {
        return rollNo;
    }
}
