package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.WalletItem;

import java.util.List;

/**
 * Wallet items delivered with the balance and the minimum withdrawal, both as strings.
 */
public interface OnGetWalletList {
    void onSuccess(List<WalletItem> walletItems,String balance,String minWithdrawal);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
