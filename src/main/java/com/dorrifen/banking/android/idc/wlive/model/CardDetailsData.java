/*
 * Describes a card as read from JSON: a stock code, an activation flag, a description, a security
 * code type, a DigitalCard and a nested CardData. Only cardData can be replaced after reading,
 * through setCardData.
 */
package com.dorrifen.banking.android.idc.wlive.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class CardDetailsData implements Serializable {
    private String plasticCardStockCode;
    /**
     * The key is named on the field, so binding does not depend on the Boolean getter called
     * isCardActivated. A missing key leaves the value null rather than false.
     */
    @JsonProperty("isCardActivated")
    private Boolean isCardActivated;
    private String cardDescription;
    private String cardSecurityCodeType;
    private DigitalCard digitalCard;

    public DigitalCard getDigitalCard() {
        return digitalCard;
    }

    public String getPlasticCardStockCode() {
        return plasticCardStockCode;
    }

    public Boolean isCardActivated() {
        return isCardActivated;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public String getCardSecurityCodeType() {
        return cardSecurityCodeType;
    }

    private CardData cardData;

    public final CardData getCardData() {
        return cardData;
    }

    public final void setCardData(CardData cardData) {
        this.cardData = cardData;
    }
}
