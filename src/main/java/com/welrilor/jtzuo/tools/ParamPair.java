package com.welrilor.jtzuo.tools;

/**
 * One form parameter of a post.
 */
public class ParamPair {
    final String name;
    final String value;

    public ParamPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
