package com.brivetro.highstudent.config;

/**
 * Settings object that the grammar detail screens keep; they read nothing from it yet.
 */
public class AppSettings {
}
