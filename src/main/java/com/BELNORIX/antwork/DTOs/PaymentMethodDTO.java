/*
 * Bundles a price label with the wallet and account DTOs that the UI shows as one payment choice,
 * along with enabled and selected flags. It has no serialization annotations, so it is built in
 * code through one of its two constructors. The flags always start false and must be set
 * afterwards.
 */
package com.BELNORIX.antwork.DTOs;

public class PaymentMethodDTO {

    /**
     * The price is held as display text, not as a number.
     */
    private String price;
    /**
     * Neither constructor sets isEnabled or isSelected, so both stay false until setEnabled or
     * setSelected is called.
     */
    private boolean isEnabled;
    private boolean isSelected;
    private GetUserWalletsDTO walletDTO;
    private GetUserAccountsDTO userAccountDTO;
    /**
     * Stays null unless the four-argument constructor or setFreeWalletDTO supplies it.
     */
    private GetUserWalletsDTO freeWalletDTO;

    /**
     * Leaves freeWalletDTO null. Any of the three arguments may be null, since none is checked.
     */
    public PaymentMethodDTO(String price,GetUserWalletsDTO walletDTO, GetUserAccountsDTO userAccountDTO) {
        this.price = price;
        this.walletDTO = walletDTO;
        this.userAccountDTO = userAccountDTO;
    }

    public PaymentMethodDTO(String price,GetUserWalletsDTO walletDTO, GetUserAccountsDTO userAccountDTO,GetUserWalletsDTO freeWalletDTO) {
        this.price = price;
        this.walletDTO = walletDTO;
        this.userAccountDTO = userAccountDTO;
        this.freeWalletDTO = freeWalletDTO;
    }

    public GetUserWalletsDTO getWalletDTO() {
        return walletDTO;
    }

    public void setWalletDTO(GetUserWalletsDTO walletDTO) {
        this.walletDTO = walletDTO;
    }

    public GetUserAccountsDTO getUserAccountDTO() {
        return userAccountDTO;
    }

    public void setUserAccountDTO(GetUserAccountsDTO userAccountDTO) {
        this.userAccountDTO = userAccountDTO;
    }

    /**
     * Named getSelected and not isSelected, while the enabled flag uses isEnabled, so callers have
     * to use these exact names.
     */
    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public GetUserWalletsDTO getFreeWalletDTO() {
        return freeWalletDTO;
    }

    public void setFreeWalletDTO(GetUserWalletsDTO freeWalletDTO) {
        this.freeWalletDTO = freeWalletDTO;
    }
}
