/*
 * Static helpers shared by the screens: connectivity and storage, reading HTTP bodies and building
 * the OkHttp client, digit and letter normalisation of Arabic text, and spans that style,
 * highlight or make text tappable. A single static ProgressDialog is shared, so displayProgress
 * and hideProgress act on whichever dialog was shown last, from any activity. Ayah selection is a
 * two-step flow: findSelectedAyahRanges parses a page's text and stores the touched ayat on
 * MainActivity, and getSelectedAyatInfo later reads that stored map back to build the copy and
 * share text.
 */
package com.tm.almutadaber.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import com.tm.almutadaber.MainActivity;
import com.tm.almutadaber.R;
import com.tm.almutadaber.RasemActivity;
import com.tm.almutadaber.application.App;
import com.tm.almutadaber.beans.Memo;
import com.tm.almutadaber.db.DBHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class Util {

    private static ProgressDialog progressDialog;

    public static boolean isNetworkConnected() {
        // Uses the application context so it can be called without an activity.
        return NetworkUtil.getConnectivityStatus(App.getInstance().getApplicationContext()) != NetworkUtil.TYPE_NOT_CONNECTED;
    }

    /**
     * A folder under the app's storage, created when missing; an empty sub gives the app folder.
     */
    public static File getAppFolder(Context context, String sub) {
        // For example sub "ads" gives filesDir/almutadaber/ads.
        File folder = new File(context.getFilesDir(), "almutadaber/" + sub);
        // mkdirs does nothing when the folder already exists; its result is not checked.
        folder.mkdirs();
        return folder;
    }

    /**
     * A whole response body: the length the server reported, or everything up to the end when it
     * reported none (-1, as with a chunked answer).
     */
    public static byte[] readBody(DataInputStream is, int contentLength) throws IOException {
        if (contentLength >= 0) {
            byte[] body = new byte[contentLength];
            // readFully blocks until all contentLength bytes arrive and throws EOFException if the
            // stream ends first; with 0 it returns an empty array.
            is.readFully(body);
            return body;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        // read returns -1 only at end of stream, so this gathers the body in 8192-byte pieces
        // until the server closes it.
        while ((length = is.read(buffer)) != -1) {
            body.write(buffer, 0, length);
        }
        return body.toByteArray();
    }

    /**
     * TLS 1.2 is forced only below API 21, where it is not on by default.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The spec is MODERN_TLS narrowed to TLS 1.2 only.
            builder.connectionSpecs(Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build()));
        }
        // The builder is returned unbuilt so callers can add their own settings.
        return builder;
    }

    public static String getAlphaNumericString(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz";
        // SecureRandom makes the result unpredictable; n of 0 gives an empty string.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 0-9 become the Arabic-Indic digits.
     */
    public static String convertEnglishDigitToArabic(String number) {
        StringBuilder sb = new StringBuilder();
        for (char c : number.toCharArray()) {
            // The offset from '0' is added to U+0660, so '7' becomes U+0667; every other character
            // passes through unchanged.
            sb.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return sb.toString();
    }

    public static String replaceArabicNumbers(String number) {
        // Same as convertEnglishDigitToArabic, kept as a second name for callers.
        return convertEnglishDigitToArabic(number);
    }

    public static SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable) {
        int start = 0, end = spannable.length();
        while (start < end && Character.isWhitespace(spannable.charAt(start))) start++;
        while (end > start && Character.isWhitespace(spannable.charAt(end - 1))) end--;
        // The tail is cut before the head so start and end still point at the right characters; "
        // ab " gives start 2 and end 4, delete(4,5) then delete(0,2) leaves "ab".
        spannable.delete(end, spannable.length());
        spannable.delete(0, start);
        return spannable;
    }

    /**
     * A sura title line.
     */
    public static CharSequence makeBoldSpan(Activity act, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Both spans cover the whole text, so the line is bold and coloured from its first to its
        // last character.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.rgb(0x1B, 0x5E, 0x20)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * A word of a rasm group: tapping it opens the rasm lists of that word.
     */
    public static CharSequence makeWordSpan(final Activity act, final String word, final int suraID, final int ayahID, final int wordID, final int rasmID) {
        return clickable(new SpannableStringBuilder(word), Color.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry the word and its position so the rasm screen can open on that
                // exact occurrence.
                Intent intent = new Intent(act, RasemActivity.class);
                intent.putExtra("rasem_id", rasmID);
                intent.putExtra("rasem_sura_id", suraID);
                intent.putExtra("rasem_ayah_id", ayahID);
                intent.putExtra("rasem_word_id", wordID);
                intent.putExtra("rasem_word", word);
                act.startActivity(intent);
            }
        });
    }

    /**
     * An ayah marker that has a memo: tapping it shows the memo's title and body.
     */
    public static CharSequence makeWordSpan2(final Activity act, SpannableStringBuilder marker, final int memoID) {
        return clickable(marker, Color.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The memo table is read again on each tap, so a memo deleted after the page was
                // drawn simply shows nothing.
                for (Memo memo : new DBHandler(act).getAllMemo()) {
                    if (memo.getId() == memoID) {
                        new AlertDialog.Builder(act).setTitle(memo.getMemoTitle()).setMessage(memo.getMemoBody())
                                .setPositiveButton(act.getString(R.string.yes), null).show();
                    }
                }
            }
        });
    }

    /**
     * Wraps the whole builder in one clickable span that draws in the given colour without an
     * underline and forwards taps to the listener; the builder is changed in place and returned.
     */
    private static CharSequence clickable(SpannableStringBuilder ssb, final int color, final View.OnClickListener listener) {
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding the draw state replaces the default link colour and underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Drops the open and close tags and colours the background of what they enclose; other spans
     * stay.
     */
    private static SpannableStringBuilder highlight(SpannableStringBuilder ssb, String open, String close, int color) {
        int start;
        // The search starts from 0 each time, which still finds the next pair because every
        // handled tag is deleted; "a<HL>bc</HL>d" becomes "abcd" with a background on "bc".
        while ((start = ssb.toString().indexOf(open)) != -1) {
            ssb.delete(start, start + open.length());
            int end = ssb.toString().indexOf(close, start);
            // An open tag with no close tag highlights to the end of the text.
            if (end == -1) end = ssb.length();
            else ssb.delete(end, end + close.length());
            // Spans already on the builder shift with the deletions, so earlier styling stays on
            // its characters.
            ssb.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static CharSequence makeWordHighlight2(SpannableStringBuilder ssb) {
        return highlight(ssb, "<HL>", "</HL>", Color.YELLOW);
    }

    public static CharSequence makeWordHighlight(String text) {
        return makeWordHighlight2(new SpannableStringBuilder(text));
    }

    public static CharSequence makeWordHighlightSearchResult(String text) {
        // The yellow pass runs first, then cyan on its result, so both tag kinds end up as
        // backgrounds on one builder.
        return highlight(highlight(new SpannableStringBuilder(text), "<same>", "</same>", Color.YELLOW), "<same2>", "</same2>", Color.CYAN);
    }

    public static Spanned fromHTML(String html) {
        // A null input gives an empty Spanned instead of failing.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void displayProgress(Activity activity) {
        // Dismissing any earlier dialog first keeps at most one on screen through the shared
        // field.
        hideProgress(activity);
        // A dialog needs a live window, so nothing is shown for an activity that is finishing.
        if (activity.isFinishing()) return;
        progressDialog = new ProgressDialog(activity);
        // Not cancelable, so the user cannot close it with back; only hideProgress does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss can throw when the dialog's window is already gone, and this keeps the
            // caller running in that case.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Cleared even when nothing was showing, so the next call starts fresh.
        progressDialog = null;
    }

    public static void displayToast(String message) {
        // Uses the application context, so it works from code that holds no activity.
        Toast.makeText(App.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth() {
        // System resources give the full display width in pixels, not the width of a window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Strips the Arabic diacritics, the Quranic marks and the tatweel.
     */
    public static String removeDia(String text) {
        return text.replaceAll("[\u064B-\u065F\u0670\u06D6-\u06ED\u0640]", "");
    }

    /**
     * The alef forms (madda, hamza above, hamza below, wasla) become the plain alef.
     */
    public static String replaceAlef(String text) {
        return text.replaceAll("[\u0622\u0623\u0625\u0671]", "\u0627");
    }

    /**
     * Finds the ayat that the selection [start, end) of a page's text touches and stores them on
     * MainActivity, keyed "sura#ayah" in text order with the ayah's text on the page. A line
     * starting with the sura title starts a sura; each ayah ends with its marker.
     */
    public static void findSelectedAyahRanges(Activity activity, String pageText, int start, int end, int mode) {
        LinkedHashMap<String, String> ayat = new LinkedHashMap<>();
        // Title lines are recognised by the localized sura_txt string followed by one space.
        String titlePrefix = activity.getString(R.string.sura_txt) + " ";
        DBHandler db = new DBHandler(activity);
        int suraID = 0, ayahStart = 0, pos = 0;
        while (pos < pageText.length()) {
            // The page is walked one line at a time; the final line may have no newline, so the
            // text length ends it.
            int lineEnd = pageText.indexOf('\n', pos);
            if (lineEnd == -1) lineEnd = pageText.length();
            String line = pageText.substring(pos, lineEnd);
            if (line.startsWith(titlePrefix)) {
                // The sura name follows the prefix, and the ayah text starts on the next line.
                suraID = db.getSuraIDBySuraName(line.substring(titlePrefix.length()).trim());
                ayahStart = lineEnd + 1;
            } else {
                int open;
                int from = pos;
                // Only markers that open on the current line are taken; each marker is U+FD3F, the
                // ayah number, then U+FD3E.
                while ((open = pageText.indexOf('\ufd3f', from)) != -1 && open < lineEnd) {
                    int close = pageText.indexOf('\ufd3e', open);
                    if (close == -1) break;
                    // Overlap test of the ayah's span with the selection: with selection [10,12)
                    // and an ayah from 5 to a close at 20, 5 < 12 and 21 > 10, so it is kept.
                    if (ayahStart < end && close + 1 > start) {
                        int ayahID = Integer.parseInt(pageText.substring(open + 1, close));
                        // An ayah can run over several lines because ayahStart carries across
                        // them; a repeated key keeps its first position in the map and takes the
                        // new text.
                        ayat.put(suraID + "#" + ayahID, pageText.substring(ayahStart, open).trim());
                    }
                    // The next ayah begins just after this marker, whether or not this one was
                    // selected.
                    ayahStart = close + 1;
                    from = close + 1;
                }
            }
            pos = lineEnd + 1;
        }
        // The map is stored even when empty, replacing any earlier selection.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setAyahsSelected(ayat);
        }
    }

    /**
     * The selected ayat as text, each followed by its sura name and number, for copy and share.
     */
    public static StringBuilder getSelectedAyatInfo(MainActivity activity) {
        StringBuilder sb = new StringBuilder();
        DBHandler db = new DBHandler(activity);
        // With nothing selected yet the builder comes back empty.
        if (activity.getAyahsSelected() == null) return sb;
        for (Map.Entry<String, String> entry : activity.getAyahsSelected().entrySet()) {
            // Keys are "sura#ayah", so "2#255" gives sura 2 and ayah 255.
            String[] key = entry.getKey().split("#");
            int suraID = Integer.parseInt(key[0]), ayahID = Integer.parseInt(key[1]);
            // Text comes from the database rather than from the stored page text, so a full ayah
            // is copied even when the page held only part of it.
            sb.append(db.getAyahText(suraID, ayahID)).append(" (").append(activity.getString(R.string.sura_txt)).append(" ")
                    .append(db.getSuraName(suraID)).append(" : ").append(convertEnglishDigitToArabic("" + ayahID)).append(")\n");
        }
        return sb;
    }
}
