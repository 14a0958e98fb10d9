/*
 * Pairs a file name String with an int file type; both are stored and returned unchanged through
 * their getters and setters.
 */
package com.brivetro.highstudent.entity;

public class DFile {

    private String File_name;
    private int File_type;

    public String getFile_name() {
        return File_name;
    }

    public int getFile_type() {
        return File_type;
    }

    public void setFile_name(String file_name) {
        File_name = file_name;
    }

    public void setFile_type(int file_type) {
        File_type = file_type;
    }
}
