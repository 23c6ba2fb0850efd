/*
 * Builds a terms-and-policy dialog whose text is fixed in code rather than loaded. onCreateDialog
 * inflates the layout, has setView fill its content TextView, then puts that view into a plain
 * Dialog with no title bar and a transparent window background.
 */
package ir.bridatix.photoeditor.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.R;

public class TermsDialogFragment extends DialogFragment {
    public interface MyDialogListener {
        void onYes();
        void onNo();
    }

    String title, content, noBtn, yesBtn;

    public TermsDialogFragment() {
        } // Empty constructor is required for DialogFragment
// Make sure not to add arguments to the constructor


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The dialog is built by hand instead of with a builder, so the inflated layout alone decides
     * what the user sees.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The throwaway LinearLayout acts only as a parent so the layout's root LayoutParams
        // resolve; attachToRoot is false, so the view stays detached and can be handed to the
        // dialog.
        View view = inflater.inflate(R.layout.terms_dialog_fragment, new LinearLayout(getActivity()), false);
        setView(view);

        Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, or the framework throws, so
        // this call has to stay ahead of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show in place
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        return dialog;
    }
    private void setView(View view) {
        // Each term is one line that begins with a dash, and the lines are joined with newline
        // characters, so they display as separate items in a single TextView.
        content = "-    شماره همراه شما برای ثبت نام دریافت می شود و نام کاربری یکتای شما در اپلیکیشن می باشد از این نام کاربری یکتا برای تسریع در روند پشتیبانی و خدمت رسانی به شما استفاده می شود.\n" +
                "-    اطلاعات شما در سرورهای امن ما نگهداری می‌شود و ما از این داده‌ها به عنوان دارایی‌های که باید حداکثر حفاظت از آنها وجود داشته باشد ، محافظت خواهیم کرد.\n" +
                "-    برای استفاده از این اپلیکیشن اجازه یکسری دسترسی ها از تلفن همراه شما اخذ خواهد شد.\n" +
                "-    برای پیگری درست و به موقع مشکلات احتمالی مالی، اطلاعات خود را کامل و درست ثبت کنید.\n" +
                "-    خدمات اپلیکیشن ما برای تمامی گروه های سنی در نظر گرفته شده است.\n" +
                "-    با توجه به گسترش خدمات ممکن است محتوای مربوط به خط مشی و حریم خصوصی را به روز رسانی کنیم.\n" +
                "-    تمامی پرداخت ها از طریق پرداخت درون برنامه ای بازار و درگاه های مستقیم معتبر انجام خواهد شد.\n" +
                "-    پیکسلا می تواند در هر زمان اقدام به تغییر و یا قطع خدمات خود به صورت موقت یا دائم کند.\n" +
                "-    اطلاع رسانی های مربوط به سفارشات از طریق پیامک و نوتیفیکیشن انجام خواهد شد.\n" +
                "-    در صورت نقض هر گونه قوانین و مقررات توسط شما، اطلاعات شخصی شما در اختیار مقامات قضایی و دولتی مربوطه قرار خواهد گرفت.\n" +
                "-    اشتراک های فروخته شده پس گرفته نخواهد شد و هیچ وجه و مبلغی بعد از خرید بازگردانده نمی شود.\n" +
                "-    تصاویر شما به هیچ عنوان در سرورهای ما نگه داری نمی شود.";
        TextView contentText = view.findViewById(R.id.content);
        // The text is passed through Utiles.englishToPersianNumber before it is shown.
        contentText.setText(Utiles.englishToPersianNumber(content));
    }

}
