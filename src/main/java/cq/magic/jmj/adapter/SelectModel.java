/*
 * Holds one selectable entry's id, image URL, name, type and price, all as strings.
 */
package cq.magic.jmj.adapter;

public class SelectModel {
	public String select_id;
	public String select_image_url;
	public String select_name;
	public String select_type;
	public String select_price;
}
