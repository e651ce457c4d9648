package com.lantatec.yzune.xingcheng.schedule_import.bean;

/**
 * Empty placeholder class.
 */
public class NewUrpCourseInfoHolder {
}
