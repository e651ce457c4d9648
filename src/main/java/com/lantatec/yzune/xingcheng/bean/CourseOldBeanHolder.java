package com.lantatec.yzune.xingcheng.bean;

/**
 * Empty placeholder class.
 */
public class CourseOldBeanHolder {
}
