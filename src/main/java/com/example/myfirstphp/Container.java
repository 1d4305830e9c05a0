/*
 * Holds static state shared between classes, with no behaviour of its own; mylist keeps its
 * entries for the whole process until some caller clears it.
 */
package com.example.myfirstphp;

import java.util.ArrayList;

/**
 * Static state of the promotion: the server's addresses, the product names it listed and the index
 * of the one shown.
 */
public class Container {
	public static String url_for_server = "http://www.images.example/scripts/";
	/**
	 * Concatenated once when the class loads, so a later change to url_for_server does not carry
	 * over into it.
	 */
	public static String url_all_products = url_for_server + "get_all_products.php";
	// An app id (an image name less ".png") is appended to open its store page.
	public static String url_for_store = "https://play.google.com/store/apps/details?id=";
	public static ArrayList<String> mylist = new ArrayList<String>();
	public static int random;
}
