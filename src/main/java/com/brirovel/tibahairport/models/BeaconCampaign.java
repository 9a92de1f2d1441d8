/*
 * Plain data holder for a beacon campaign: a BeaconCampaignType, a numeric id, a name and a URL,
 * each read and written only through its getter and setter pair with no checks.
 */
package com.brirovel.tibahairport.models;

import app.map.BeaconCampaignType;

public class BeaconCampaign {

    private BeaconCampaignType beaconCampaignType;
    /**
     * Defaults to 0 until setCampaignId is called.
     */
    private long campaignId;
    private String campaingName;
    private String campaingUrl;

    public BeaconCampaignType getBeaconCampaignType() {
        return beaconCampaignType;
    }

    public long getCampaignId() {
        return campaignId;
    }

    public String getCampaingName() {
        return campaingName;
    }

    public String getCampaingUrl() {
        return campaingUrl;
    }

    public void setBeaconCampaignType(BeaconCampaignType beaconCampaignType) {
        this.beaconCampaignType = beaconCampaignType;
    }

    public void setCampaignId(long campaignId) {
        this.campaignId = campaignId;
    }

    public void setCampaingName(String campaingName) {
        this.campaingName = campaingName;
    }

    public void setCampaingUrl(String campaingUrl) {
        this.campaingUrl = campaingUrl;
    }
}
