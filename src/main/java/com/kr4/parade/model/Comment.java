package com.kr4.parade.model;

import java.util.Map;

// a visitor's comment on a home, from the getComments data
public class Comment {

    private String name;
    private String text;

    public Comment(Map<String, Object> map) {
        name = (String) map.get("author");
        text = (String) map.get("comment");
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
