/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.example.zhaoche.baidumap;

public class BaiduMap{
}
