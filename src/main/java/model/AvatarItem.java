package model;

/**
 * An avatar category of the shop.
 */
public class AvatarItem {
}
