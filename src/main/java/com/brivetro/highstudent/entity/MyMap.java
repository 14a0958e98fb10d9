package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of levels by word or test id in a Bundle.
 */
public class MyMap implements Serializable {

    private Map<String, Integer> map;

    public Map<String, Integer> getMap() {
        return map;
    }

    public void setMap(Map<String, Integer> map) {
        this.map = map;
    }
}
