package com.norleren.artexam.util;

/**
 * 空类
 */
public class EmptyClass {

}
