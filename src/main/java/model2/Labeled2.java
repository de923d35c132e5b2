/*
 * Read-only title, URL and tag strings of an item.
 */
package model2;

public interface Labeled2
{

  String getTitle();

  String getUrl();

  String getTag();

}
