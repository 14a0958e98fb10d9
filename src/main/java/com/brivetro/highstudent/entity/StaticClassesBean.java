/*
 * Wraps the list of classes, each a read-only pair of id and name.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Classes offered by the class picker.
 */
public class StaticClassesBean {
    /**
     * This is null if the answer holds no classes list, so check it before iterating.
     */
    private List<StaticClass> classes;

    public List<StaticClass> getClasses() {
        return classes;
    }

    public static class StaticClass {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
