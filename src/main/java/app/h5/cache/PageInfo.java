/*
 * Plain mutable holder of a name and value with count and size fields.
 */
package app.h5.cache;

public class PageInfo {
    public String name;
    public String value;
    public int count;
    public int size;
}
