/*
 * Maps beacon campaign kinds to fixed integer codes 0 to 2 and back, and from lowercase names;
 * both lookups return null for any value they do not match.
 */
package app.map;

public enum BeaconCampaignType {

    URL(0),

    COUPON(1),

    CUSTOM(2);


    private int campaignType;

    BeaconCampaignType(int campaignType)
    {
        this.campaignType = campaignType;
    }


    public int getCode()
    {
        return this.campaignType;
    }


    public static BeaconCampaignType fromInteger(int i)
    {
        switch(i)
        {
            case 0:
                return URL;
            case 1:
                return COUPON;
            case 2:
                return CUSTOM;
            default:
                return null;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "URL" returns null. A null argument throws
     * NullPointerException, because Java's switch on a String dereferences it.
     */
    public static BeaconCampaignType fromString(String str)
    {
        switch(str){
            case "url":

                return URL;

            case "coupon":

                return COUPON;

            case "custom":

                return CUSTOM;

            default:

                return null;
        }
    }
}
