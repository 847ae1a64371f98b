package ralritor;

/**
 * What a present box holds: the product bought for it and the product's custom data.
 */
public class GiftInfo
{
    public int itemId;
    public int productId;
    public String customData;
}
