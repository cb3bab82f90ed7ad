/*
 * Declares an empty class with no fields or methods of its own.
 */
package cn.valmevik.signtool.model;

public class CommonItem {

}
