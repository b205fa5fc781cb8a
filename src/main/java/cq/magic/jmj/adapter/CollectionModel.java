/*
 * Holds one collection entry's id, image URL, name, type and price, all as strings.
 */
package cq.magic.jmj.adapter;

public class CollectionModel {
	public String collection_id;
	public String collection_image_url;
	public String collection_name;
	public String collection_type;
	public String collection_price;
}
