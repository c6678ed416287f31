/*
 * Feeds a RecyclerView from a list of UserInfo rows, and each row's status value picks one of
 * three layouts: 1 is an image entry with a caption, 2 is a banner ad, and 3 is an eight-slot
 * shortcut grid. The Context given to the constructor goes into a static field, so the static
 * nested holders and the static click handlers can reach it without an adapter instance. Shortcut
 * and ad rows are filled once, in their holders' constructors. Only image entries are bound per
 * position, in onBindViewHolder. Tapping an image entry starts ImageActivity with the entry's
 * image address and name, and tapping a shortcut icon casts the shared Context to BrowserActivity
 * and passes a fixed address to its loadUrl.
 */
package in.elmeno.potolo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import in.elmeno.potolo.R;
import in.elmeno.potolo.activity.BrowserActivity;
import in.elmeno.potolo.activity.ImageActivity;

import java.util.List;

/**
 * Mixes three holder classes in one list, so it is typed on the base RecyclerView.ViewHolder, and
 * every path checks the view type before it treats a holder as one specific class.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list object itself, not a copy, so the item count, each row's view type
     * and each bound item are all read from it live. After the list changes, one of this adapter's
     * notify methods has to be called before the RecyclerView shows the change.
     */
    private List<UserInfo> items;
    /**
     * Static so that ShortcutViewHolder, AdViewHolder and openNewsItem, which are all static, can
     * use it. Each new NewsAdapter overwrites it, so every adapter instance then shares whichever
     * Context was passed in last.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Holder for status 1 rows. Its three views are looked up once at creation, so each rebind in
     * onBindViewHolder only sets text, image and click target, without searching the view tree
     * again.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shows UserInfo.getName(). Package-private, so onBindViewHolder in the enclosing adapter
         * writes it directly.
         */
        TextView nameText;
        /**
         * The whole row takes the click listener, so a tap anywhere on the row opens the entry,
         * not only a tap on the picture.
         */
        LinearLayout itemLayout;
        /**
         * Target of the Picasso load. It shows the image_back drawable until the download
         * finishes, and keeps it if the download fails.
         */
        ImageView thumbnail;

        /**
         * Called only from onCreateViewHolder, with an inflated list_user_item view. That layout
         * must contain the item, pub and imageView ids, because onBindViewHolder uses all three
         * fields without checking them for null.
         */
        NewsViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item);
            nameText = itemView.findViewById(R.id.pub);
            thumbnail = itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Holder for status 3 rows: a grid of eight icon-and-label slots whose pictures, labels and
     * tap targets depend on the SIM country code. All of this is set in the constructor, and
     * onBindViewHolder does nothing for this view type, so a recycled grid keeps what it was given
     * when it was first created.
     */
    private static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reads the shared static context, so a NewsAdapter must already have been constructed by
         * the time RecyclerView asks for this holder. The views are kept only in local variables,
         * and they stay reachable afterwards only through itemView.
         */
        private ShortcutViewHolder(View itemView) {
            super(itemView);

            // Slots are numbered 1 to 8 and paired by number: ivN is the tappable icon and tvN is
            // its caption, both taken from list_home_item.
            ImageView iv1,  iv2,  iv3,  iv4,  iv5,  iv6,  iv7,  iv8;
            TextView tv1,  tv2,  tv3,  tv4,  tv5,  tv6,  tv7,  tv8;

            // Every branch of the switch below sets the icon, caption and listener of all eight
            // slots, so no slot is left showing the layout's own content.
            iv1 = itemView.findViewById(R.id.iv1);
            iv2 = itemView.findViewById(R.id.iv2);
            iv3 = itemView.findViewById(R.id.iv3);
            iv4 = itemView.findViewById(R.id.iv4);
            iv5 = itemView.findViewById(R.id.iv5);
            iv6 = itemView.findViewById(R.id.iv6);
            iv7 = itemView.findViewById(R.id.iv7);
            iv8 = itemView.findViewById(R.id.iv8);

            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tv4 = itemView.findViewById(R.id.tv4);
            tv5 = itemView.findViewById(R.id.tv5);
            tv6 = itemView.findViewById(R.id.tv6);
            tv7 = itemView.findViewById(R.id.tv7);
            tv8 = itemView.findViewById(R.id.tv8);

            // The shortcut grid depends on the SIM card's country
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Records the expectation that the telephony service is available here. The check
            // itself only runs when Java assertions are enabled.
            assert tm != null;
            // The country code is read once each time a holder is created, not on each bind. A
            // grid created earlier keeps the set it was first given.
            String countryCodeValue = tm.getSimCountryIso();

            // Matching is exact and case-sensitive against lowercase two-letter codes, and any
            // code not listed, such as "fr", falls to default. Example: with the code "pk", slot 3
            // gets the hamariweb drawable and the caption Hamariweb, and a tap on that icon runs
            // openHamariwebPk.
            switch (countryCodeValue) {
                // Compared with default, only slots 6 and 8 change here, to the twitch and kijiji
                // icons. Slots 1 to 5 and 7 show the same icons as default but are still wired to
                // their own Ca handlers.
                case "ca":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookCa);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeCa);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.google));
                    tv3.setText("Google");
                    iv3.setOnClickListener(ShortcutViewHolder::openGoogleCa);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.amazon));
                    tv4.setText("Amazon");
                    iv4.setOnClickListener(ShortcutViewHolder::openAmazonCa);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterCa);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.twitch));
                    tv6.setText("Twitch");
                    iv6.setOnClickListener(ShortcutViewHolder::openTwitchCa);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.reddit));
                    tv7.setText("Reddit");
                    iv7.setOnClickListener(ShortcutViewHolder::openRedditCa);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.kijiji));
                    tv8.setText("Kijiji");
                    iv8.setOnClickListener(ShortcutViewHolder::openKijijiCa);
                    break;
                // Compared with default, slot 3 shows twitch instead of google and slot 8 shows
                // ebay instead of vk. The other slots match default in their icons.
                case "us":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookUs);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeUs);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.twitch));
                    tv3.setText("Twitch");
                    iv3.setOnClickListener(ShortcutViewHolder::openTwitchUs);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.amazon));
                    tv4.setText("Amazon");
                    iv4.setOnClickListener(ShortcutViewHolder::openAmazonUs);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterUs);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
                    tv6.setText("Instagram");
                    iv6.setOnClickListener(ShortcutViewHolder::openInstagramUs);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.reddit));
                    tv7.setText("Reddit");
                    iv7.setOnClickListener(ShortcutViewHolder::openRedditUs);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.ebay));
                    tv8.setText("Ebay");
                    iv8.setOnClickListener(ShortcutViewHolder::openEbayUs);
                    break;
                // Slot 3 shows the vk icon, slot 6 shows ok_ru captioned Ok, and slot 8 shows
                // ebay. Slots 1, 2, 4, 5 and 7 keep the icons that default uses.
                case "de":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookDe);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeDe);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.vk));
                    tv3.setText("Vk");
                    iv3.setOnClickListener(ShortcutViewHolder::openVkDe);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.amazon));
                    tv4.setText("Amazon");
                    iv4.setOnClickListener(ShortcutViewHolder::openAmazonDe);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterDe);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.ok_ru));
                    tv6.setText("Ok");
                    iv6.setOnClickListener(ShortcutViewHolder::openOkDe);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.reddit));
                    tv7.setText("Reddit");
                    iv7.setOnClickListener(ShortcutViewHolder::openRedditDe);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.ebay));
                    tv8.setText("Ebay");
                    iv8.setOnClickListener(ShortcutViewHolder::openEbayDe);
                    break;
                // Slots 1 to 6 show the same icons as default. Slot 7 becomes cricbuzz and slot 8
                // becomes flipkart.
                case "in":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookIn);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeIn);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.google));
                    tv3.setText("Google");
                    iv3.setOnClickListener(ShortcutViewHolder::openGoogleIn);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.amazon));
                    tv4.setText("Amazon");
                    iv4.setOnClickListener(ShortcutViewHolder::openAmazonIn);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterIn);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
                    tv6.setText("Instagram");
                    iv6.setOnClickListener(ShortcutViewHolder::openInstagramIn);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.cricbuzz));
                    tv7.setText("Cricbuzz");
                    iv7.setOnClickListener(ShortcutViewHolder::openCricbuzzIn);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.flipkart));
                    tv8.setText("Flipkart");
                    iv8.setOnClickListener(ShortcutViewHolder::openFlipkartIn);
                    break;
                // Four slots differ from default: 4 tokopedia, 5 detik, 7 kaskus and 8 bukalapak.
                // Slot 6 keeps instagram and slot 3 keeps google.
                case "id":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookId);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeId);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.google));
                    tv3.setText("Google");
                    iv3.setOnClickListener(ShortcutViewHolder::openGoogleId);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.tokopedia));
                    tv4.setText("Tokopedia");
                    iv4.setOnClickListener(ShortcutViewHolder::openTokopediaId);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.detik));
                    tv5.setText("Detik");
                    iv5.setOnClickListener(ShortcutViewHolder::openDetikId);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
                    tv6.setText("Instagram");
                    iv6.setOnClickListener(ShortcutViewHolder::openInstagramId);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.kaskus));
                    tv7.setText("Kaskus");
                    iv7.setOnClickListener(ShortcutViewHolder::openKaskusId);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.bukalapak));
                    tv8.setText("Bukalapak");
                    iv8.setOnClickListener(ShortcutViewHolder::openBukalapakId);
                    break;
                // Slot 7 shows repubblica and slot 8 shows ebay. Slots 1 and 3 to 6 match the
                // icons that default uses.
                case "it":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookIt);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.yahoo));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeIt);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.google));
                    tv3.setText("Google");
                    iv3.setOnClickListener(ShortcutViewHolder::openGoogleIt);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.amazon));
                    tv4.setText("Amazon");
                    iv4.setOnClickListener(ShortcutViewHolder::openAmazonIt);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterIt);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
                    tv6.setText("Instagram");
                    iv6.setOnClickListener(ShortcutViewHolder::openInstagramIt);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.repubblica));
                    tv7.setText("Repubblica");
                    iv7.setOnClickListener(ShortcutViewHolder::openRepubblicaIt);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.ebay));
                    tv8.setText("Ebay");
                    iv8.setOnClickListener(ShortcutViewHolder::openEbayIt);
                    break;
                // Half the grid is specific to this code: 3 kakaku, 6 nicovideo, 7 fc2 and 8
                // rakuten. The other four slots keep the default icons.
                case "jp":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookJp);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeJp);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.kakaku));
                    tv3.setText("Kakaku");
                    iv3.setOnClickListener(ShortcutViewHolder::openKakakuJp);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.amazon));
                    tv4.setText("Amazon");
                    iv4.setOnClickListener(ShortcutViewHolder::openAmazonJp);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterJp);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.nicovideo));
                    tv6.setText("Nicovideo");
                    iv6.setOnClickListener(ShortcutViewHolder::openNicovideoJp);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.fc2));
                    tv7.setText("Fc2");
                    iv7.setOnClickListener(ShortcutViewHolder::openFc2Jp);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.rakuten));
                    tv8.setText("Rakuten");
                    iv8.setOnClickListener(ShortcutViewHolder::openRakutenJp);
                    break;
                // Slot 3 shows hamariweb, slot 4 olx, slot 7 the espn drawable captioned
                // Espncricinfo, and slot 8 daraz. Slots 1, 2, 5 and 6 match default.
                case "pk":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookPk);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubePk);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.hamariweb));
                    tv3.setText("Hamariweb");
                    iv3.setOnClickListener(ShortcutViewHolder::openHamariwebPk);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.olx));
                    tv4.setText("Olx");
                    iv4.setOnClickListener(ShortcutViewHolder::openOlxPk);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterPk);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
                    tv6.setText("Instagram");
                    iv6.setOnClickListener(ShortcutViewHolder::openInstagramPk);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.espn));
                    tv7.setText("Espncricinfo");
                    iv7.setOnClickListener(ShortcutViewHolder::openEspncricinfoPk);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.daraz));
                    tv8.setText("Daraz");
                    iv8.setOnClickListener(ShortcutViewHolder::openDarazPk);
                    break;
                // Differs most from default. Slots 3, 4, 5, 7 and 8 show yandex, aliexpress, vk,
                // ok_ru and avito_ru, and only slots 1, 2 and 6 keep the default icons.
                case "ru":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookRu);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeRu);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.yandex));
                    tv3.setText("Yandex");
                    iv3.setOnClickListener(ShortcutViewHolder::openYandexRu);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.aliexpress));
                    tv4.setText("Aliexpress");
                    iv4.setOnClickListener(ShortcutViewHolder::openAliexpressRu);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.vk));
                    tv5.setText("Vk");
                    iv5.setOnClickListener(ShortcutViewHolder::openVkRu);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
                    tv6.setText("Instagram");
                    iv6.setOnClickListener(ShortcutViewHolder::openInstagramRu);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.ok_ru));
                    tv7.setText("Ok");
                    iv7.setOnClickListener(ShortcutViewHolder::openOkRu);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.avito_ru));
                    tv8.setText("Avito");
                    iv8.setOnClickListener(ShortcutViewHolder::openAvitoRu);
                    break;
                // Slot 4 shows daraz, slot 7 cricbuzz and slot 8 prothomalo. The remaining slots
                // match default.
                case "bd":
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookBd);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeBd);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.google));
                    tv3.setText("Google");
                    iv3.setOnClickListener(ShortcutViewHolder::openGoogleBd);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.daraz));
                    tv4.setText("Daraz");
                    iv4.setOnClickListener(ShortcutViewHolder::openDarazBd);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterBd);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
                    tv6.setText("Instagram");
                    iv6.setOnClickListener(ShortcutViewHolder::openInstagramBd);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.cricbuzz));
                    tv7.setText("Cricbuzz");
                    iv7.setOnClickListener(ShortcutViewHolder::openCricbuzzBd);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.prothomalo));
                    tv8.setText("Prothomalo");
                    iv8.setOnClickListener(ShortcutViewHolder::openProthomaloBd);
                    break;
                // Any other code ends up here and gets the Global handlers. Slot 8 uses the vk
                // icon, which the de branch puts in slot 3 and the ru branch in slot 5.
                default:
                    iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
                    tv1.setText("Facebook");
                    iv1.setOnClickListener(ShortcutViewHolder::openFacebookGlobal);

                    iv2.setImageDrawable(context.getResources().getDrawable(R.drawable.youtube));
                    tv2.setText("Youtube");
                    iv2.setOnClickListener(ShortcutViewHolder::openYoutubeGlobal);

                    iv3.setImageDrawable(context.getResources().getDrawable(R.drawable.google));
                    tv3.setText("Google");
                    iv3.setOnClickListener(ShortcutViewHolder::openGoogleGlobal);

                    iv4.setImageDrawable(context.getResources().getDrawable(R.drawable.amazon));
                    tv4.setText("Amazon");
                    iv4.setOnClickListener(ShortcutViewHolder::openAmazonGlobal);

                    iv5.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
                    tv5.setText("Twitter");
                    iv5.setOnClickListener(ShortcutViewHolder::openTwitterGlobal);

                    iv6.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
                    tv6.setText("Instagram");
                    iv6.setOnClickListener(ShortcutViewHolder::openInstagramGlobal);

                    iv7.setImageDrawable(context.getResources().getDrawable(R.drawable.reddit));
                    tv7.setText("Reddit");
                    iv7.setOnClickListener(ShortcutViewHolder::openRedditGlobal);

                    iv8.setImageDrawable(context.getResources().getDrawable(R.drawable.vk));
                    tv8.setText("Vk");
                    iv8.setOnClickListener(ShortcutViewHolder::openVkGlobal);
                    break;
            }
        }

        /**
         * Every handler below follows one pattern: cast the shared context to BrowserActivity and
         * pass one fixed address to its loadUrl. The cast succeeds only when the adapter was built
         * with a BrowserActivity, and otherwise a tap throws ClassCastException. The View argument
         * is not used. It is there so the method matches View.OnClickListener's onClick for the
         * method references above.
         */
        private static void openDarazPk(View view) {
            ((BrowserActivity) context).loadUrl("https://www.daraz.pk/");
        }

        /**
         * Wired to slot 7 of the pk grid, where the drawable is named espn but the caption reads
         * Espncricinfo.
         */
        private static void openEspncricinfoPk(View view) {
            ((BrowserActivity) context).loadUrl("http://www.espncricinfo.com/");
        }

        /**
         * Slot 3 of the pk grid. It is the only handler reached from a hamariweb icon.
         */
        private static void openHamariwebPk(View view) {
            ((BrowserActivity) context).loadUrl("https://www.hamariweb.com/");
        }

        /**
         * Slot 4 of the pk grid. No other country branch uses the olx icon.
         */
        private static void openOlxPk(View view) {
            ((BrowserActivity) context).loadUrl("http://www.olx.com.pk/");
        }

        /**
         * Loads the same address as every other openTwitter handler. The country suffix only ties
         * the method to its switch branch, not to a different page.
         */
        private static void openTwitterPk(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        private static void openInstagramPk(View view) {
            ((BrowserActivity) context).loadUrl("https://www.instagram.com/");
        }

        /**
         * Same address as all the other openYoutube handlers, whichever country branch wired it.
         */
        private static void openYoutubePk(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        /**
         * Slot 1 in the pk grid. Every branch, default included, puts a Facebook handler in slot
         * 1, and all of them load one address.
         */
        private static void openFacebookPk(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Slot 8 of the jp grid.
         */
        private static void openRakutenJp(View view) {
            ((BrowserActivity) context).loadUrl("https://www.rakuten.co.jp/");
        }

        /**
         * Slot 7 of the jp grid, captioned Fc2.
         */
        private static void openFc2Jp(View view) {
            ((BrowserActivity) context).loadUrl("https://fc2.com/");
        }

        /**
         * Slot 6 of the jp grid, captioned Nicovideo.
         */
        private static void openNicovideoJp(View view) {
            ((BrowserActivity) context).loadUrl("http://sp.nicovideo.jp/");
        }

        private static void openTwitterJp(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        private static void openAmazonJp(View view) {
            ((BrowserActivity) context).loadUrl("https://www.amazon.co.jp/");
        }

        /**
         * Slot 3 of the jp grid. In most other branches slot 3 holds a country-specific Google
         * handler instead.
         */
        private static void openKakakuJp(View view) {
            ((BrowserActivity) context).loadUrl("http://s.kakaku.com/");
        }

        private static void openYoutubeJp(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookJp(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Unlike the shared social handlers, each ebay handler (it, de, us) loads a different
         * domain, so which one runs depends on the SIM country.
         */
        private static void openEbayIt(View view) {
            ((BrowserActivity) context).loadUrl("http://m.ebay.it/");
        }

        /**
         * Slot 7 of the it grid.
         */
        private static void openRepubblicaIt(View view) {
            ((BrowserActivity) context).loadUrl("http://www.repubblica.it/");
        }

        private static void openInstagramIt(View view) {
            ((BrowserActivity) context).loadUrl("https://www.instagram.com/");
        }

        private static void openTwitterIt(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        private static void openAmazonIt(View view) {
            ((BrowserActivity) context).loadUrl("https://www.amazon.it/");
        }

        /**
         * The six openGoogle handlers (it, id, in, ca, bd and Global) each point at a different
         * country domain, so the same google icon leads to a different page per branch.
         */
        private static void openGoogleIt(View view) {
            ((BrowserActivity) context).loadUrl("https://www.google.it/");
        }

        private static void openYoutubeIt(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookIt(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Slot 8 of the id grid.
         */
        private static void openBukalapakId(View view) {
            ((BrowserActivity) context).loadUrl("https://m.bukalapak.com/");
        }

        /**
         * Slot 7 of the id grid.
         */
        private static void openKaskusId(View view) {
            ((BrowserActivity) context).loadUrl("https://www.kaskus.co.id/");
        }

        /**
         * Slot 5 of the id grid. In most other branches slot 5 holds a Twitter handler.
         */
        private static void openDetikId(View view) {
            ((BrowserActivity) context).loadUrl("http://m.detik.com/");
        }

        private static void openInstagramId(View view) {
            ((BrowserActivity) context).loadUrl("https://www.instagram.com/");
        }

        /**
         * Slot 4 of the id grid, in the place where several other branches put an Amazon handler.
         */
        private static void openTokopediaId(View view) {
            ((BrowserActivity) context).loadUrl("https://m.tokopedia.com/");
        }

        private static void openGoogleId(View view) {
            ((BrowserActivity) context).loadUrl("https://www.google.co.id/");
        }

        private static void openYoutubeId(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookId(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Slot 8 of the in grid. The address carries a query string, and this method passes it to
         * loadUrl unchanged.
         */
        private static void openFlipkartIn(View view) {
            ((BrowserActivity) context).loadUrl("https://www.flipkart.com/?affid=YOUR_AFFILIATE_ID");
        }

        /**
         * Same address as openCricbuzzBd. Both the in and the bd grids show it in slot 7.
         */
        private static void openCricbuzzIn(View view) {
            ((BrowserActivity) context).loadUrl("http://m.cricbuzz.com/");
        }

        private static void openInstagramIn(View view) {
            ((BrowserActivity) context).loadUrl("https://www.instagram.com/");
        }

        private static void openTwitterIn(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        private static void openAmazonIn(View view) {
            ((BrowserActivity) context).loadUrl("https://www.amazon.in//ref=as_li_ss_tl?ie=UTF8&linkCode=ll2&tag=YOUR_AFFILIATE_TAG&linkId=YOUR_LINK_ID");
        }

        private static void openGoogleIn(View view) {
            ((BrowserActivity) context).loadUrl("https://www.google.co.in/");
        }

        private static void openYoutubeIn(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookIn(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Slot 8 of the de grid, loading the de ebay domain.
         */
        private static void openEbayDe(View view) {
            ((BrowserActivity) context).loadUrl("http://m.ebay.de/");
        }

        private static void openRedditDe(View view) {
            ((BrowserActivity) context).loadUrl("https://www.reddit.com/");
        }

        private static void openTwitterDe(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        private static void openAmazonDe(View view) {
            ((BrowserActivity) context).loadUrl("https://www.amazon.de/");
        }

        /**
         * Shares its address with openVkRu and openVkGlobal. The de grid shows it in slot 3, ru in
         * slot 5 and default in slot 8.
         */
        private static void openVkDe(View view) {
            ((BrowserActivity) context).loadUrl("https://m.vk.com/");
        }

        private static void openYoutubeDe(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookDe(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Same address as openOkRu. The de grid puts it in slot 6 and ru puts it in slot 7, both
         * with the ok_ru drawable.
         */
        private static void openOkDe(View view) {
            ((BrowserActivity) context).loadUrl("https://ok.ru/");
        }

        /**
         * Slot 8 of the ca grid. No other country branch wires this handler.
         */
        private static void openKijijiCa(View view) {
            ((BrowserActivity) context).loadUrl("https://www.kijiji.ca/");
        }

        /**
         * The Reddit handlers for ca, us, de and Global all load one address. They are separate
         * methods only because each branch references its own.
         */
        private static void openRedditCa(View view) {
            ((BrowserActivity) context).loadUrl("https://www.reddit.com/");
        }

        /**
         * Shares its address with openTwitchUs. The ca grid shows it in slot 6 and us shows it in
         * slot 3.
         */
        private static void openTwitchCa(View view) {
            ((BrowserActivity) context).loadUrl("https://m.twitch.tv/");
        }

        private static void openTwitterCa(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        /**
         * The Amazon handlers for ca, us, de, in, it, jp and Global each load their own country
         * domain.
         */
        private static void openAmazonCa(View view) {
            ((BrowserActivity) context).loadUrl("https://www.amazon.ca/");
        }

        private static void openGoogleCa(View view) {
            ((BrowserActivity) context).loadUrl("https://www.google.ca/");
        }

        /**
         * The Global handlers serve only the default branch, so they are what a device whose SIM
         * country has no case above sees.
         */
        private static void openRedditGlobal(View view) {
            ((BrowserActivity) context).loadUrl("https://www.reddit.com/");
        }

        private static void openInstagramGlobal(View view) {
            ((BrowserActivity) context).loadUrl("https://www.instagram.com/");
        }

        private static void openTwitterGlobal(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        /**
         * Slot 4 of the default grid. It loads a different address from openAmazonUs, although
         * both lead to the same domain.
         */
        private static void openAmazonGlobal(View view) {
            ((BrowserActivity) context).loadUrl("http://www.amazon.com/");
        }

        private static void openGoogleGlobal(View view) {
            ((BrowserActivity) context).loadUrl("https://www.google.com/");
        }

        private static void openYoutubeGlobal(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookGlobal(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Slot 8 of the default grid, loading the same address as openVkDe and openVkRu.
         */
        private static void openVkGlobal(View view) {
            ((BrowserActivity) context).loadUrl("https://m.vk.com/");
        }

        /**
         * Slot 8 of the us grid.
         */
        private static void openEbayUs(View view) {
            ((BrowserActivity) context).loadUrl("https://m.ebay.com/");
        }

        private static void openRedditUs(View view) {
            ((BrowserActivity) context).loadUrl("https://www.reddit.com/");
        }

        private static void openInstagramUs(View view) {
            ((BrowserActivity) context).loadUrl("https://www.instagram.com/");
        }

        private static void openTwitterUs(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        private static void openAmazonUs(View view) {
            ((BrowserActivity) context).loadUrl("https://www.amazon.com/");
        }

        private static void openTwitchUs(View view) {
            ((BrowserActivity) context).loadUrl("https://m.twitch.tv/");
        }

        private static void openYoutubeUs(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookUs(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Slot 8 of the ru grid, reached from the avito_ru icon captioned Avito.
         */
        private static void openAvitoRu(View view) {
            ((BrowserActivity) context).loadUrl("https://m.avito.ru/");
        }

        private static void openOkRu(View view) {
            ((BrowserActivity) context).loadUrl("https://ok.ru/");
        }

        private static void openInstagramRu(View view) {
            ((BrowserActivity) context).loadUrl("https://www.instagram.com/");
        }

        private static void openVkRu(View view) {
            ((BrowserActivity) context).loadUrl("https://m.vk.com/");
        }

        /**
         * Slot 4 of the ru grid, captioned Aliexpress.
         */
        private static void openAliexpressRu(View view) {
            ((BrowserActivity) context).loadUrl("https://m.aliexpress.com/");
        }

        /**
         * Slot 3 of the ru grid, where other branches put a Google or country-specific handler.
         */
        private static void openYandexRu(View view) {
            ((BrowserActivity) context).loadUrl("http://yandex.ru/");
        }

        private static void openYoutubeRu(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookRu(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Slot 8 of the bd grid, captioned Prothomalo.
         */
        private static void openProthomaloBd(View view) {
            ((BrowserActivity) context).loadUrl("http://www.prothomalo.com/");
        }

        private static void openCricbuzzBd(View view) {
            ((BrowserActivity) context).loadUrl("http://m.cricbuzz.com/");
        }

        private static void openInstagramBd(View view) {
            ((BrowserActivity) context).loadUrl("https://www.instagram.com/");
        }

        private static void openTwitterBd(View view) {
            ((BrowserActivity) context).loadUrl("https://mobile.twitter.com/");
        }

        /**
         * The bd and pk daraz handlers load different country domains. The bd grid shows this one
         * in slot 4, and pk shows its own in slot 8.
         */
        private static void openDarazBd(View view) {
            ((BrowserActivity) context).loadUrl("https://www.daraz.com.bd/");
        }

        /**
         * Slot 3 of the bd grid, loading the bd Google domain.
         */
        private static void openGoogleBd(View view) {
            ((BrowserActivity) context).loadUrl("https://www.google.com.bd/");
        }

        private static void openYoutubeBd(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        private static void openFacebookBd(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

        /**
         * Declared last but wired to slot 2 of the ca grid. The order of these declarations has no
         * effect, and only the method references in the constructor decide which slot calls which
         * handler.
         */
        private static void openYoutubeCa(View view) {
            ((BrowserActivity) context).loadUrl("https://m.youtube.com/");
        }

        /**
         * Slot 1 of the ca grid, loading the same address as every other Facebook handler.
         */
        private static void openFacebookCa(View view) {
            ((BrowserActivity) context).loadUrl("https://m.facebook.com/");
        }

    }

    /**
     * Holder for status 2 rows. The ad request is built and sent in the constructor with default
     * builder settings, and onBindViewHolder does nothing for this view type, so a request goes
     * out once per created holder, not once per bound position.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        private AdViewHolder(View itemView) {
            super(itemView);

            // The list_ad_item layout must contain an AdView with the id adView. Its ad unit and
            // size are not set in this code.
            AdView adView = itemView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * The status value is used directly as the view type, so getStatus has to return 1, 2 or 3 for
     * every item to match a case in onCreateViewHolder. Example: statuses [3, 1, 2, 1] give a
     * shortcut grid, an image entry, an ad and another image entry, in that order.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getStatus();
    }

    /**
     * Stores the list by reference and writes the shared static context. That context is then used
     * for the telephony lookup, the shortcut drawables, Picasso, starting ImageActivity and,
     * through a cast, the shortcut taps.
     */
    public NewsAdapter(List<UserInfo> items, Context pContext) {
        this.items = items;
        context = pContext;
    }

    /**
     * Inflates with the parent passed in but attachToRoot false. RecyclerView attaches the row
     * itself, while passing the parent still lets the layout's own layout params apply. The view
     * type chooses the layout: list_user_item for 1, list_ad_item for 2 and list_home_item for 3.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user_item, parent, false);
                holder = new NewsViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ad_item, parent, false);
                holder = new AdViewHolder(v);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_item, parent, false);
                holder = new ShortcutViewHolder(v);
                break;
        }

        assert holder != null;
        return holder;
    }

    /**
     * Only type 1 rows take per-position data, because ad and shortcut holders were filled when
     * they were created. Holders are reused across positions, so every field of a NewsViewHolder
     * is set again on each bind: caption, image and listener all replace what an earlier position
     * left behind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder data, int position) {
        if (data.getItemViewType() == 1) {
            NewsViewHolder holder = (NewsViewHolder) data;
            // Captured by the click lambda below. Each bind makes a new listener holding this
            // position's item, so a recycled row opens the entry it now shows.
            final UserInfo user = items.get(position);
            // openNewsItem sends the same image URL as NEWS_URL.
            String  pictureUrl = user.getImage();
            holder.nameText.setText(user.getName());

            // Picasso cancels any earlier load still aimed at the same ImageView, so a row
            // recycled during fast scrolling does not end up showing an older position's image.
            // image_back is used both while loading and when the load fails.
            Picasso.with(context).load(pictureUrl)
                    .placeholder(R.drawable.image_back)
                    .error(R.drawable.image_back)
                    .into(holder.thumbnail);

            holder.itemLayout.setOnClickListener(view -> openNewsItem(user, view));
        }
    }

    /**
     * Reads the list size live, counting rows of all three kinds.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static so it can use the shared context without an adapter instance. ImageActivity has to
     * read the same two extra keys, NEWS_URL and NEWS_USER. Example: an item whose name is
     * "Sunset" starts ImageActivity with NEWS_USER set to "Sunset" and NEWS_URL set to that item's
     * getImage() value. The View argument is not used.
     */
    private static void openNewsItem(UserInfo user, View v) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("NEWS_URL", user.getImage());
        intent.putExtra("NEWS_USER", user.getName());
        context.startActivity(intent);
    }

}
