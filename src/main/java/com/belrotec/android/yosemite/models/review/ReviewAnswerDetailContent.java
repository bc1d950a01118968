/*
 * Mutable result of one answered question, filled through setters; every number defaults to 0,
 * isRight to false and answer to null until set.
 */
package com.belrotec.android.yosemite.models.review;

/**
 * 一题的作答结果
 */
public class ReviewAnswerDetailContent {
    private int id;
    private int stars;
    private int score;
    private int count;
    private int duration;
    private boolean isRight;
    private String answer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isRight() {
        return isRight;
    }

    /**
     * The setter is named setRight to pair with the isRight getter, while the field keeps the name
     * isRight.
     */
    public void setRight(boolean right) {
        isRight = right;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
