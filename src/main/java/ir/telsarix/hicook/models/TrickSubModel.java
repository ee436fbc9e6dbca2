package ir.telsarix.hicook.models;

/**
 * A trick of a trick group: an id and a name, like a category.
 */
public class TrickSubModel extends CategoryModel {
}
