/*
 * Builds and shows the app's dialogs and popups: accommodation-unit forms and lists, confirm and
 * OK prompts, date and time pickers, the top-of-screen notification banner, the promo payment
 * result, a paged update log, and the user drawer with its login form. Each popup inflates a
 * layout into a new Dialog (or a PopupWindow for the banner), removes the title bar, stretches it
 * to full width, wires click listeners, and returns results through the small callback interfaces
 * declared here. Static state is shared across calls: updateLogIndex is the pager position read
 * and written by both updateLogPopup and nextUpdateLogPage. isUserPopupOpen and isPromoPopupOpen
 * stop a second copy of those popups from opening, and dismiss or cancel listeners reset them.
 * sortCountries feeds createCountryViews, which fills the calling-code picker inside userPopup.
 */
package me.syviria.android.app.managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.esafirm.imagepicker.model.Image;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnitListAdapter;
import me.syviria.android.app.fragments.create.CustomViewObjectItem;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.BoughtItemsController;
import me.syviria.android.app.server.apiCallControllers.PackageCategoryController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.apiCallControllers.TransferController;
import me.syviria.android.app.server.apiCallControllers.UserController;
import me.syviria.android.app.server.apiCallControllers.ZdravoKorisnikUlogujSeApiController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.PrijaviSeRequest;
import me.syviria.android.app.server.model.PrijaviSeResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsResponse;
import me.syviria.android.app.server.model.cart.CartResponseItem;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.server.model.packagecategory.PackageCategoryResponse;
import me.syviria.android.app.server.model.transfer.CreateLinkRequest;
import me.syviria.android.app.util.Date;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;
import me.syviria.android.app.views.PopupTextView;

/**
 * Stateless apart from the three static fields, so every method is static and is called on the UI
 * thread with an Activity or Context that owns the created dialog.
 */
public class PopupManager {

    /**
     * Current page of the update-log pager. A value of 0 also means no pager is mid-way, and
     * updateLogPopup refuses to open unless it is 0. nextUpdateLogPage resets it to 0 after the
     * last page.
     */
    static int updateLogIndex = 0;

    /**
     * Set while the user drawer is showing so repeated taps do not stack dialogs. It is cleared by
     * the dialog's dismiss and cancel listeners, and also cleared directly before the register and
     * login paths leave the popup.
     */
    private static boolean isUserPopupOpen = false;
    /**
     * Guard for promoSuccessPopup, set before the dialog is built and cleared by its dismiss or
     * cancel listener.
     */
    private static boolean isPromoPopupOpen = false;

    /**
     * Receives the dialog itself so the caller decides whether to dismiss it. In okPopup it fires
     * from the button and also from the dismiss and cancel listeners.
     */
    public interface DialogClick {
        void onClick(Dialog dialog);
    }

    /**
     * confirmPopup calls exactly one of these per button press and dismisses the dialog
     * afterwards. A back press or outside tap closes the dialog without calling either.
     */
    public interface ConfirmClick {
        void onConfirm();

        void onDeny();
    }

    /**
     * createDatePickerPopup passes month as 1 to 12, having added 1 to DatePicker's zero-based
     * month.
     */
    public interface DateSelected {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * createTimePickerPopup fills the start and end pairs with the same hour and minute, in
     * 24-hour form.
     */
    public interface TimeSelected {
        void onDateSelected(int startHour, int startMinute, int endHour, int endMinute);
    }

    /**
     * Hands back the image the caller picked. accommodationUnitsEditPopup reads only its path.
     */
    public interface GetImageCallback {
        void getImage(Image image);
    }

    /**
     * save gets the unit already filled from the form together with the still-open dialog, so the
     * caller closes it once saving succeeds. getImage asks the caller to run its own picker and
     * report through the given callback.
     */
    public interface AccommodationUnitCreate {
        void save(final AccommodationUnit accommodationUnit, final Dialog dialog);

        void getImage(final GetImageCallback getImageCallback);
    }

    /**
     * Used by the unit list popup. Both methods receive the list dialog so the caller can dismiss
     * or refresh it after opening the edit form.
     */
    public interface AccommodationUnitList {
        void create(final Dialog dialog);

        void edit(final AccommodationUnit unit, int index, final Dialog dialog);
    }

    /**
     * Plain no-argument hook that promoSuccessPopup runs when its dialog is closed or payment
     * starts.
     */
    public interface Call {
        void call();
    }

    /**
     * Opens a non-cancelable form for creating a unit (null argument) or editing an existing one.
     * Field values are copied into the unit only when Save is pressed, through
     * saveAccommodationUnitClick, and the dialog stays open until the callback closes it or the
     * close icon is tapped.
     */
    public static void accommodationUnitsEditPopup(
            final Activity activity,
            AccommodationUnit accommodationUnit,
            AccommodationUnitCreate callback
    ) {
        // A null argument gets a fresh unit to fill. Prefilling further down checks the original
        // argument, so a new unit starts with empty fields.
        final AccommodationUnit unit = accommodationUnit == null ? new AccommodationUnit() : accommodationUnit;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.accommodation_unit_create);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // Back press and outside taps are ignored, so the form cannot be lost by accident. The
        // close icon and the save callback are the ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.closeIcon).setOnClickListener(v -> dialog.dismiss());

        // Holds at most one image path and is a list so the lambdas below can change it. An empty
        // list makes the saved unit's image null.
        List<String> accommodationUnitImages = new ArrayList<>(1);

        ImageView image = dialog.findViewById(R.id.image);
        Button addImage = dialog.findViewById(R.id.add_image);
        Button removeImage = dialog.findViewById(R.id.remove_image);

        EditText title = dialog.findViewById(R.id.title);
        EditText numberOfPeople = dialog.findViewById(R.id.numberOfPeople);
        CheckBox priceOnRequest = dialog.findViewById(R.id.price_on_request);
        EditText email = dialog.findViewById(R.id.email);

        LinearLayout priceLayout = dialog.findViewById(R.id.price_layout);
        EditText price = dialog.findViewById(R.id.price);

        LinearLayout pricePerLayout = dialog.findViewById(R.id.price_per_layout);
        PopupTextView pricePer = dialog.findViewById(R.id.price_per);

        Button save = dialog.findViewById(R.id.save);

        // Hides the price fields when price is on request. Saving reads the checkbox state, not
        // the visibility, to decide whether to keep the price.
        priceOnRequest.setOnCheckedChangeListener((compoundButton, b) -> {
            priceLayout.setVisibility(b ? View.GONE : View.VISIBLE);
            pricePerLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        });

        // Position 0 maps to "perNight" and position 1 to "perPerson". The prefill below uses the
        // same mapping in reverse.
        pricePer.setItems(SelectView.toObjectItemArray(Arrays.asList("Po noćenju", "Po osobi")));
        pricePer.setCloseOnSelect(true);
        pricePer.setOnItemSelectedListener((view, item, position) -> {
            unit.setPricePer(position == 0 ? "perNight" : "perPerson");
        });

        // Clearing the list makes the next save store a null image. setImageResource(0) blanks the
        // view.
        removeImage.setOnClickListener(view -> {
            accommodationUnitImages.clear();
            image.setImageResource(0);
        });

        // The caller's picker result replaces any earlier image, so the list keeps its single
        // entry.
        addImage.setOnClickListener(view -> {
            callback.getImage(response -> {
                accommodationUnitImages.clear();
                accommodationUnitImages.add(response.getPath());
                Utils.loadImage(activity, accommodationUnitImages.get(0), image, 0, 0, true);
            });
        });

        // Reading and parsing the fields is delegated so the same rules apply to both new and
        // edited units.
        save.setOnClickListener(view -> PopupManager.saveAccommodationUnitClick(
                priceOnRequest,
                unit,
                price,
                title,
                numberOfPeople,
                email,
                accommodationUnitImages,
                callback,
                dialog,
                view
        ));

        // Prefill runs after the listeners are attached, so setChecked below also fires the
        // visibility listener and hides or shows the price fields to match.
        if (accommodationUnit != null) {
            title.setText(accommodationUnit.getTitle());
            numberOfPeople.setText(String.valueOf(accommodationUnit.getNumberOfPeople()));
            email.setText(accommodationUnit.getEmail());

            if (accommodationUnit.isPriceOnRequest()) priceOnRequest.setChecked(true);
            else {
                priceOnRequest.setChecked(false);
                price.setText(String.valueOf(accommodationUnit.getPrice()));
                // Any stored value other than "perNight" (compared case-insensitively), null
                // included, selects the per-person entry.
                pricePer.select("perNight".equalsIgnoreCase(accommodationUnit.getPricePer()) ? 0 : 1);
            }

            if (accommodationUnit.getImage() != null) {
                accommodationUnitImages.clear();
                accommodationUnitImages.add(accommodationUnit.getImage());
                // The last flag passed to loadImage is true only for paths starting with
                // "/storage", the form of a locally picked file. Remote image paths get false.
                Utils.loadImage(activity, accommodationUnit.getImage(), image, 0, 0, accommodationUnit.getImage().startsWith("/storage"));
            }
        }

        dialog.show();
    }

    /**
     * Shows the existing units in a non-cancelable list. Tapping a row forwards the unit and its
     * position, and the add button asks the caller to create one. The popup does not change the
     * list itself.
     */
    public static void accommodationUnitsListPopup(
            Activity activity,
            List<AccommodationUnit> accommodationUnits,
            AccommodationUnitList callback
    ) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.smjestajne_jedinice_popup);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.closeIcon).setOnClickListener(v -> dialog.dismiss());

        RecyclerView list = dialog.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Each row click passes its unit and position together with this dialog, so the caller can
        // open the edit form and refresh or close the list.
        list.setAdapter(new AccommodationUnitListAdapter(
                activity,
                accommodationUnits,
                true,
                (unit, index) -> {
                    callback.edit(unit, index, dialog);
                }
        ));

        dialog.findViewById(R.id.add).setOnClickListener(view -> callback.create(dialog));

        dialog.show();
    }

    /**
     * Shows the inquiry form for a unit: name, contact fields, message, a date range, and adult
     * and child counts. The picker selections are collected in a map.
     */
    public static void accommodationUnitsRequestPopup(
            Activity activity,
            AccommodationUnit accommodationUnit,
            AccommodationUnitCreate callback
    ) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.accommodation_unit_request);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.closeIcon).setOnClickListener(v -> dialog.dismiss());

        // Picker selections collect here under "dateStart", "dateEnd", "adults" and "children".
        // Each value is the text of the chosen item, not a number.
        Map<String, Object> dates = new HashMap<>();

        EditText inputName = dialog.findViewById(R.id.input_name);
        EditText inputEmail = dialog.findViewById(R.id.input_email);
        EditText inputPhoneNumber = dialog.findViewById(R.id.input_phone);
        EditText inputMessage = dialog.findViewById(R.id.input_message);

        PopupTextView inputStartDate = dialog.findViewById(R.id.input_date_start);
        PopupTextView inputEndDate = dialog.findViewById(R.id.input_date_end);

        inputStartDate.setIsDate(true);
        inputStartDate.setCloseOnSelect(true);
        inputStartDate.setOnItemSelectedListener((view, item, position) -> {
            // Ignores picker items that are not Date objects, so only real dates reach the map.
            if (!(item.item instanceof Date)) return;
            dates.put("dateStart", item.item.toString());
        });

        inputEndDate.setIsDate(true);
        inputEndDate.setCloseOnSelect(true);
        inputEndDate.setOnItemSelectedListener((view, item, position) -> {
            if (!(item.item instanceof Date)) return;
            dates.put("dateEnd", item.item.toString());
        });

        PopupTextView inputAdults = dialog.findViewById(R.id.input_adults);
        PopupTextView inputChildren = dialog.findViewById(R.id.input_children);

        inputAdults.setCloseOnSelect(true);
        // Builds 30 labels, one per headcount from 1 to 30. The first four are written out and the
        // rest come from the loop, so list position p stands for p + 1 adults.
        List<String> adultList = new ArrayList<>(Arrays.asList("1 osoba", "2 osobe", "3 osobe", "4 osobe"));
        for (int i = 5; i <= 30; i++) adultList.add(i + " osoba");
        inputAdults.setItems(SelectView.toObjectItemArray(adultList));
        inputAdults.setOnItemSelectedListener((view, item, position) -> {
            dates.put("adults", item.item.toString());
        });

        inputChildren.setCloseOnSelect(true);
        // Builds 30 child labels. The singular label covers 1 and the loop adds 2 to 30, so
        // position p stands for p + 1 children.
        List<String> childList = new ArrayList<>(Collections.singletonList("1 dijete"));
        for (int i = 2; i <= 30; i++) childList.add(i + " djece");
        inputChildren.setItems(SelectView.toObjectItemArray(childList));
        inputChildren.setOnItemSelectedListener((view, item, position) -> {
            dates.put("children", item.item.toString());
        });

        Button send = dialog.findViewById(R.id.send);
        send.setOnClickListener(view -> {

        });

        dialog.show();
    }

    /**
     * Generic two-button dialog built on the shared "dialog" layout, whose button ids carry
     * login-era names. The caller's callback runs first and the dialog is dismissed after it.
     */
    public static void confirmPopup(
            Activity context,
            String title,
            String message,
            String positiveButtonText,
            String negativeButtonText,
            ConfirmClick confirmClick
    ) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        TextView naslov = dialog.findViewById(R.id.header);
        naslov.setText(title);

        TextView poruka = dialog.findViewById(R.id.title);
        poruka.setText(message);

        Button prijaviSe = dialog.findViewById(R.id.prijavi_se_btn);
        prijaviSe.setText(positiveButtonText);

        Button otkazi = dialog.findViewById(R.id.otkazi_btn);
        otkazi.setText(negativeButtonText);

        otkazi.setOnClickListener(view -> {
            confirmClick.onDeny();
            dialog.dismiss();
        });

        prijaviSe.setOnClickListener(view -> {
            confirmClick.onConfirm();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Wraps each country as a selectable item, keeping input order. Countries flagged as parents
     * become non-clickable group headers, and a child keeps its parent reference.
     */
    public static LinkedList<ObjectItem> countryListToObjectItemList(List<Drzava> countries) {
        LinkedList<ObjectItem> objectItems = new LinkedList<>();
        for (Drzava drzava : countries) {
            ObjectItem objectItem = new ObjectItem(drzava);
            if (drzava.getParent() != null) {
                objectItem.parent = drzava.getParent();
            }
            if (drzava.isParent) {
                objectItem.isClickable = false;
                objectItem.isParent = true;
            }

            objectItems.add(objectItem);
        }
        return objectItems;
    }

    /**
     * Inflates one row per country with its flag, name and dial code, for use in the calling-code
     * picker. A country whose dial code is a JSON array becomes a non-clickable header followed by
     * one synthetic item per code. For example, ["1","44"] adds items named "+1" and "+44", each
     * built with the header as the second constructor argument.
     */
    public static LinkedList<ObjectItem> createCountryViews(List<Drzava> countries, Activity activity) {
        LinkedList<ObjectItem> objectItems = new LinkedList<>();
        ObjectItem objectItem;
        for (int k = 0; k < countries.size(); k++) {
            Drzava drzava = countries.get(k);
            final LayoutInflater li = activity.getLayoutInflater();
            // Inflating with a null root means the row is not attached here. The picker that
            // receives the item owns placing the view.
            View v = li.inflate(R.layout.call_number_country_item, null);

            objectItem = new CustomViewObjectItem(drzava, v);
            objectItems.add(objectItem);
            ImageView imageView = v.findViewById(R.id.flag);

            // Rows for countries with no flag URL hide the image instead of showing an empty slot.
            // Glide loads bypass both the disk and memory caches.
            if (drzava.getFlag() == null || drzava.getFlag().isEmpty())
                imageView.setVisibility(View.GONE);
            else Glide.with(activity)
                    .load(drzava.getFlag())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .into(imageView);

            if (drzava.getParent() != null) {
                objectItem.parent = drzava.getParent();
            }

            if (drzava.isParent) {
                objectItem.isParent = true;
            }

            TextView name = v.findViewById(R.id.name);
            name.setText(drzava.getName());

            TextView dial = v.findViewById(R.id.dial);

            // a JSON array of dial codes makes one sub-item per code
            if (drzava.getDialCode() != null && !drzava.getDialCode().isEmpty()) if (drzava.getDialCode().startsWith("[")) {
                // Gson reads the array into a raw List. The loop below treats its elements as
                // Strings, so the JSON must be an array of strings.
                List<String> dialCodes = new Gson().fromJson(drzava.getDialCode(), List.class);
                // The header cannot be picked itself. Only its per-code children can.
                objectItem.isClickable = false;
                for (String dialCode : dialCodes) {
                    Drzava newDrzava = new Drzava();
                    newDrzava.setFlag(drzava.getFlag());
                    newDrzava.setAbrCode(drzava.getAbrCode());
                    newDrzava.setName("+" + dialCode);
                    objectItems.add(new ObjectItem(newDrzava, objectItem));
                }
            } else dial.setText("+" + drzava.getDialCode());
        }

        return objectItems;
    }

    /**
     * Shows a date picker dialog and reports the picker's value from the dismiss listener. Any
     * dismissal, whether the confirm button, back press or outside tap, therefore delivers a date.
     * The dialog is returned so callers can dismiss it themselves, which also triggers the
     * callback.
     */
    public static Dialog createDatePickerPopup(Context context, DateSelected dateSelected) {
        final Dialog datePickerDialog = new Dialog(context);
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setContentView(R.layout.date_picker_popup);
        WindowManager.LayoutParams lp = datePickerDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        datePickerDialog.getWindow().setAttributes(lp);

        DatePicker datePicker = datePickerDialog.findViewById(R.id.datePicker);

        Button potvrdi = datePickerDialog.findViewById(R.id.potvrdi);

        datePickerDialog.setOnDismissListener(dialogInterface -> {
            dateSelected.onDateSelected(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        });

        potvrdi.setOnClickListener(view -> datePickerDialog.dismiss());

        datePickerDialog.show();

        return datePickerDialog;
    }

    /**
     * Shortcut for the normal case, which opens the user drawer rather than the post-publish
     * prompt.
     */
    public static void createLogInPopup(Activity activity) {
        createLogInPopup(activity, false);
    }

    /**
     * Without the publish flag this delegates to userPopup, which itself redirects logged-out
     * users to verification. With the flag it shows a dialog confirming the ad was sent and offers
     * to log in.
     */
    public static void createLogInPopup(Activity activity, boolean fromPublishAd) {
        if (!fromPublishAd) {
            userPopup(activity);
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_ponudi_login_korisnika);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        Button otkazi = dialog.findViewById(R.id.otkazi_btn);
        Button prijaviSe = dialog.findViewById(R.id.prijavi_se_btn);
        TextView naslov2 = dialog.findViewById(R.id.title);
        TextView naslov1 = dialog.findViewById(R.id.header);
        if (fromPublishAd) naslov1.setText("Oglas uspješno poslat!");
        naslov2.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.prijavise_text));

        otkazi.setOnClickListener(v -> dialog.dismiss());

        // Before starting verification, this resets fragment and action-bar state and clears the
        // cached phone number and edit code, so the flow starts empty.
        prijaviSe.setOnClickListener(v -> {
            FragmentSetter.clear();
            ActionBarManager.clear();
            LocalCache.getInstance().set2("brojTel", null);
            LocalCache.getInstance().set2("kod_edit", null);
            activity.startActivity(new Intent(activity, VerifikacijaNalogaActivity.class));
        });

        dialog.show();
    }

    /**
     * Same pattern as the date picker: the dismiss listener reads the 24-hour time and reports it,
     * so closing the dialog in any way delivers a value.
     */
    public static void createTimePickerPopup(Activity activity, TimeSelected dateSelected) {
        final Dialog timePickerDialog = new Dialog(activity);
        timePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timePickerDialog.setContentView(R.layout.time_picker_popup);
        WindowManager.LayoutParams lp = timePickerDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        timePickerDialog.getWindow().setAttributes(lp);

        TimePicker timePicker = timePickerDialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);

        Button potvrdi = timePickerDialog.findViewById(R.id.potvrdi);

        timePickerDialog.setOnDismissListener(dialogInterface -> {
            int startHour = timePicker.getCurrentHour();
            int startMinute = timePicker.getCurrentMinute();
            dateSelected.onDateSelected(startHour, startMinute, startHour, startMinute);
        });

        potvrdi.setOnClickListener(view -> timePickerDialog.dismiss());

        timePickerDialog.show();
    }

    /**
     * Copies the form into the unit and hands it to callback.save. When price is on request, price
     * and pricePer are nulled. Otherwise pricePer keeps whatever the picker last set. Unparseable
     * numbers fall back to zero. For example, an empty price field, or "12,5" (Double.parseDouble
     * rejects the comma), stores 0.0, and an empty people field stores 0.
     */
    public static void saveAccommodationUnitClick(
            CheckBox priceOnRequest,
            AccommodationUnit unit,
            EditText price,
            EditText title,
            EditText numberOfPeople,
            EditText email,
            List<String> accommodationUnitImages,
            AccommodationUnitCreate callback,
            Dialog dialog,
            View view
    ) {
        boolean isPriceOnRequest = priceOnRequest.isChecked();
        if (isPriceOnRequest) {
            unit.setPriceOnRequest(true);
            unit.setPrice(null);
            unit.setPricePer(null);
        } else {
            unit.setPriceOnRequest(false);
            try {
                unit.setPrice(Double.parseDouble(price.getText().toString()));
            } catch (Exception ex) {
                LogUtil.printExceptions(ex);
                unit.setPrice(0.0);
            }
        }
        unit.setTitle(title.getText().toString());
        try {
            unit.setNumberOfPeople(Integer.parseInt(numberOfPeople.getText().toString()));
        } catch (Exception ex) {
            LogUtil.printExceptions(ex);
            unit.setNumberOfPeople(0);
        }
        unit.setEmail(email.getText().toString());

        // Only the first path is used. The form keeps at most one, and an empty list stores null.
        unit.setImage(accommodationUnitImages.isEmpty() ? null : accommodationUnitImages.get(0));

        callback.save(unit, dialog);
    }

    /**
     * Sends the user to phone verification with the cached phone and edit code cleared, so that
     * screen starts fresh.
     */
    public static void login(Activity activity) {
        LocalCache.getInstance().set2("brojTel", null);
        LocalCache.getInstance().set2("kod_edit", null);
        activity.startActivity(new Intent(activity, VerifikacijaNalogaActivity.class));
    }

    /**
     * Shows a banner PopupWindow near the top of the activity and hides it after 3.5 seconds, on
     * tap of either close control, or after a successful tap-through. All work is posted to the UI
     * thread, so callers may use any thread. Exceptions are logged, not thrown.
     */
    public static void notification(final String naslov, final String poruka, final Activity activity, final Map<String, String> bundle) {
        try {
            activity.runOnUiThread(() -> {
                try {
                    PopupWindow popupWindow = new PopupWindow(activity);
                    View view = activity.getLayoutInflater().inflate(R.layout.notification, null);
                    popupWindow.setContentView(view);

                    // Tapping the banner turns the data map into an Intent. "action" becomes the
                    // intent action and every entry is copied as a String extra.
                    // Utils.handleIntent decides where to go and returns null when it has nothing
                    // to run, in which case the banner stays open.
                    if (bundle != null) {
                        view.setOnClickListener(v -> {
                            Intent intent = new Intent();
                            intent.setAction(bundle.get("action"));
                            for (Map.Entry<String, String> entry : bundle.entrySet()) {
                                intent.putExtra(entry.getKey(), entry.getValue());
                            }
                            // Replaces the String extra of the same key with an int, so whatever
                            // handles the intent reads backendId as a number. The value must
                            // therefore parse as an integer.
                            if (bundle.get("backendId") != null) intent.putExtra("backendId", Integer.parseInt(bundle.get("backendId")));

                            Runnable runnable = Utils.handleIntent(intent, activity);

                            if (runnable != null) {
                                runnable.run();
                                popupWindow.dismiss();
                            }
                        });
                    }

                    // Width is the decor view's width minus 50 px, which leaves a margin on either
                    // side.
                    popupWindow.setWidth(activity.getWindow().getDecorView().getWidth() - 50);

                    TextView naslovTV = view.findViewById(R.id.title);
                    TextView porukaTV = view.findViewById(R.id.body);

                    naslovTV.setText(naslov);
                    porukaTV.setText(poruka);

                    Button zatvoriButton = view.findViewById(R.id.zatvori);

                    ImageView close = view.findViewById(R.id.x);

                    close.setOnClickListener(view12 -> popupWindow.dismiss());

                    zatvoriButton.setOnClickListener(view13 -> popupWindow.dismiss());

                    // The Timer runs on a background thread, so the dismiss is posted back to the
                    // UI thread. Cancelling the timer on dismiss drops the pending task when the
                    // banner is closed earlier by the user.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (activity != null) activity.runOnUiThread(() -> popupWindow.dismiss());
                            timer.cancel();
                        }
                    }, 3500);
                    popupWindow.setOnDismissListener(timer::cancel);

                    popupWindow.setAnimationStyle(R.style.Animation);

                    // Anchored to the top of the decor view and pushed 100 px down.
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 100);
                } catch (Exception ex) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                }
            });
        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
        }
    }

    /**
     * Entry point for push payloads. It reads "title" and "message" and passes the whole map
     * along, so a tap can route using the other keys. A null map or activity shows nothing.
     */
    public static void notification(Map<String, String> body, Activity activity) {
        try {
            if (body != null && activity != null) {
                String title = body.get("title");
                String message = body.get("message");

                PopupManager.notification(title, message, activity, body);
            }
        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
        }
    }

    /**
     * Single-button dialog. The button does not dismiss on its own. click decides, and the same
     * handler is also attached to dismiss and cancel. A handler that calls dialog.dismiss()
     * therefore runs twice, and a back press runs it twice (cancel, then the dismiss that
     * follows).
     */
    public static void okPopup(Activity activity, String message, String positiveButtonText, DialogClick click) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.ok_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        TextView text = dialog.findViewById(R.id.text);
        text.setText(message);

        Button ok = dialog.findViewById(R.id.button);
        ok.setText(positiveButtonText);

        ok.setOnClickListener(view -> click.onClick(dialog));

        dialog.setOnDismissListener(dialogInterface -> click.onClick(dialog));
        dialog.setOnCancelListener(dialogInterface -> click.onClick(dialog));

        dialog.show();
    }

    /**
     * Shows the dialog at once, then fills it when the category list for the package arrives. Each
     * leaf category (not a parent) that is online adds a row with its title and ad limit. A
     * failing row is skipped so the rest still render, and a failed request leaves the list empty.
     */
    public static void packageLimits(int packageId, Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.package_limit_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        LinearLayout layout = dialog.findViewById(R.id.layout);

        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());

        PackageCategoryController.ucitajListuKategorijaPoPaketu(packageId, new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object obj) {
                // The untyped callback delivers Object, so the cast assumes the controller always
                // answers with this response type.
                PackageCategoryResponse response = (PackageCategoryResponse) obj;

                final LayoutInflater li = LayoutInflater.from(activity.getApplicationContext());

                for (PackageCategoryResponse.PackageCategory category : response.getResults()) {
                    if (category == null) continue;

                    try {
                        if (category.getCategory() != null && !category.getCategory().getParent() && category.getCategory().isOnline()) {
                            View v = li.inflate(R.layout.package_limit_layout_item, null);

                            ((TextView) v.findViewById(R.id.categoryTV)).setText(category.getCategory().getTitle());
                            ((TextView) v.findViewById(R.id.limitTV)).setText(String.valueOf(category.getAdLimit()));

                            layout.addView(v);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onError() {

            }
        });

        dialog.show();
    }

    /**
     * Tells the user the package has expired or is inactive and offers to call. ACTION_DIAL only
     * opens the dialer with the number filled in and does not place the call, so no call
     * permission is needed.
     */
    public static void paketIstekao(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        Button otkazi = dialog.findViewById(R.id.otkazi_btn);
        Button prijaviSe = dialog.findViewById(R.id.prijavi_se_btn);
        TextView naslov2 = dialog.findViewById(R.id.title);
        TextView naslov1 = dialog.findViewById(R.id.header);

        otkazi.setText("Zatvori");
        prijaviSe.setText("Pozovi broj");

        naslov2.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.istekao_neaktivan_paket));

        naslov1.setText("Aktivirajte paket!");

        otkazi.setOnClickListener(v -> dialog.dismiss());

        prijaviSe.setOnClickListener(
                v -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+382 00 000 000"));
                    activity.startActivity(intent);
                }
        );

        dialog.show();
    }

    /**
     * Shows the non-cancelable result dialog after a promotion order. It offers card payment, a
     * screenshot of the payment details, or closing. A second call while one is open, or a null
     * activity, does nothing.
     */
    public static void promoSuccessPopup(
            String adCode,
            Listing listing,
            String phone,
            Activity activity,
            Call call
    ) {
        if (isPromoPopupOpen || activity == null) return;
        isPromoPopupOpen = true;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setContentView(R.layout.dialog_promo_success);

        // The formatted price is reused in both price labels and the pay button, so all three show
        // the same text.
        String priceText = Utils.parseDouble(listing.getPrice());
        ((TextView) dialog.findViewById(R.id.priceOnline)).setText(priceText + " EURA");
        ((TextView) dialog.findViewById(R.id.priceOffline)).setText(priceText + " EURA");

        ((TextView) dialog.findViewById(R.id.adCode)).setText(adCode);

        // The caller's hook runs before the dismiss, whose listener then clears the open guard.
        dialog.findViewById(R.id.closePopup).setOnClickListener(view -> {
            if (call != null) call.call();
            dialog.dismiss();
        });

        Button payOnline = dialog.findViewById(R.id.payOnlineButton);
        payOnline.setText("PLATI KARTICOM - " + priceText + " EURA");
        // Requests a payment link from the server and opens the returned URL in the in-app web
        // view. Extra data is sent as "key_value" strings, and adCode is added only when present.
        // The reference is the current time in millis followed by the listing name, for example
        // 123456789 and "Basic" give "123456789Basic". A failed request leaves the dialog open.
        payOnline.setOnClickListener(view -> {
            List<String> additionalData = new ArrayList<>();
            additionalData.add("phone_" + phone);
            additionalData.add("packageName_" + listing.getName());
            if (adCode != null) additionalData.add("adCode_" + adCode);

            TransferController.createLink(new CreateLinkRequest(
                    listing.getPrice(),
                    System.currentTimeMillis() + listing.getName(),
                    additionalData
            ), new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object obj) {
                    FragmentSetter.getInstance(activity).setWebViewFragment(obj.toString());
                    if (call != null) call.call();
                    dialog.dismiss();
                }

                @Override
                public void onError() {

                }
            });
        });

        Button screenshot = dialog.findViewById(R.id.screenshot);
        // Saves an image of the dialog into Pictures/CarAds under external storage and disables
        // the button so it is used once. Failures, such as missing storage permission, are logged
        // and leave no toast.
        screenshot.setOnClickListener(v -> {
            try {
                Bitmap bitmap = takeScreenshot(dialog.getWindow().getDecorView().getRootView());

                screenshot.setClickable(false);

                if (activity != null) screenshot.setBackground(activity.getDrawable(R.drawable.gray_btn_normal));

                String path;
                // A null adCode gives the prefix "Uplata-", so all such screenshots share one base
                // name and rely on the numbering below.
                String fileNamePrefix = "Uplata" + "-" + (adCode == null ? "" : adCode);

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root);
                File myDirPictures = new File(root + File.separator + "Pictures");
                File myDirSyviria = new File(root + File.separator + "Pictures" + File.separator + "classifieds.example");

                if (myDir.exists()) myDir.mkdirs();
                if (myDirPictures.exists()) myDirPictures.mkdirs();
                if (myDirSyviria.exists()) myDirSyviria.mkdirs();

                File oldFile = new File(root + File.separator + "Pictures"
                        + File.separator + "CarAds" + File.separator + fileNamePrefix + ".png");

                // When the plain name exists, the loop finds the first free numbered name. For
                // example, if "Uplata-AB1.png" and "Uplata-AB1-1.png" exist, brojac stops at 2 and
                // the file is saved as "Uplata-AB1-2.png".
                if (oldFile.exists()) {
                    // first free numbered file name
                    int brojac = 1;
                    while (new File(root + File.separator + "Pictures"
                            + File.separator + "CarAds" + File.separator + fileNamePrefix + "-" + brojac + ".png").exists())
                        ++brojac;

                    FileManager.savePNGImage(root + File.separator + "Pictures" + File.separator + "CarAds", fileNamePrefix + "-" + brojac + ".png", bitmap);
                    path = root + File.separator + "Pictures" + File.separator + "CarAds" + File.separator + fileNamePrefix + "-" + brojac + ".png";
                } else {
                    FileManager.savePNGImage(root + File.separator + "Pictures" + File.separator + "CarAds", fileNamePrefix + ".png", bitmap);
                    path = root + File.separator + "Pictures" + File.separator + "CarAds" + File.separator + fileNamePrefix + ".png";
                }

                // The bitmap is freed only after it has been written, because it is not used
                // again.
                bitmap.recycle();

                ToastManager.showToast(activity.getString(R.string.sacuvan_screenshot));

                // A media scan makes the new file appear in gallery apps right away. The
                // completion callback is a no-op.
                MediaScannerConnection.scanFile(activity, new String[]{path},
                        new String[]{null}, (path1, uri) -> { });
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
        });

        dialog.setOnDismissListener(dialog1 -> isPromoPopupOpen = false);
        dialog.setOnCancelListener(dialog1 -> isPromoPopupOpen = false);

        dialog.show();
    }

    /**
     * Convenience overload that takes the ad code from the paid/free result. A null result or null
     * code shows the dialog without an ad code.
     */
    public static void promoSuccessPopup(
            final OglasPaidFree oglasPaidFree,
            Listing listing,
            String phone,
            Activity activity,
            Call call
    ) {
        String adCode = null;
        if (oglasPaidFree != null && oglasPaidFree.getCode() != null) adCode = oglasPaidFree.getCode();
        promoSuccessPopup(adCode, listing, phone, activity, call);
    }

    /**
     * Advances the update-log pager by one image and runs the completion hook from the last page.
     * With three paths, taps move the index 0 to 1 to 2, the label becomes "ZATVORI" on reaching
     * 2, and the next tap dismisses, runs runnable and resets the index to 0. Because index 0 is
     * the open-guard, this reset lets updateLogPopup be shown again.
     */
    public static void nextUpdateLogPage(
            String[] paths,
            Dialog dialog,
            Runnable runnable,
            Button btnBack,
            Activity activity,
            ImageView image,
            Button btnNext,
            View view
    ) {
        if (updateLogIndex == paths.length - 1) {
            dialog.dismiss();
            runnable.run();
            updateLogIndex = 0;
        } else updateLogIndex++;
        // Any page after the first needs the back button. updateLogPopup's back handler hides it
        // again when returning to page 0.
        btnBack.setVisibility(View.VISIBLE);
        Utils.putImage(activity, paths[updateLogIndex], image);
        if (updateLogIndex == paths.length - 1) btnNext.setText("ZATVORI");
    }

    /**
     * Returns countries grouped for the picker: each top-level country in sorted order, with its
     * children placed directly after it. Collections.sort reorders the caller's list in place, and
     * parent indexes are read against that sorted order.
     */
    public static List<Drzava> sortCountries(List<Drzava> drzave) {
        //sortira drzave
        Collections.sort(drzave);
        List<Drzava> sortedList = new ArrayList<>(drzave.size());
        //dodajemo sve drzave bez parenta
        for (Drzava d : drzave)
            if (d.getParent() == null) sortedList.add(d);
        //sad prolazimo obrnuto,krecemo od kraja
        for (int i = drzave.size() - 1; i >= 0; i--) {
            Drzava drzava = drzave.get(i);
            //parent je indeks (od 1) roditelja u listi drzave, dijete dodajemo odmah iza roditelja
            if (drzava.getParent() != null)
                try {
                    Drzava roditelj = drzave.get(Integer.parseInt(drzava.getParent()) - 1);
                    // Marks the parent so the picker can render it as a header. Both lookups use
                    // indexOf, which relies on Drzava.equals.
                    sortedList.get(sortedList.indexOf(roditelj)).isParent = true;
                    sortedList.add(sortedList.indexOf(roditelj) + 1, drzava);
                } catch (Exception ex) {
                }
        }
        return sortedList;
    }

    /**
     * Renders the view through its drawing cache and builds a bitmap from it while the cache is
     * still enabled. Only then is caching switched off.
     */
    private static Bitmap takeScreenshot(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Opens the non-cancelable update-log pager over the given image paths and runs runnable when
     * the user closes it from the last page. It does nothing while a pager is already in progress
     * (index not 0), and paths must hold at least one entry.
     */
    public static void updateLogPopup(Activity activity, String[] paths, Runnable runnable) {
        if (updateLogIndex != 0) return;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.update_log);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        updateLogIndex = 0;

        ImageView image = dialog.findViewById(R.id.image);

        Button btnNext = dialog.findViewById(R.id.next);
        Button btnBack = dialog.findViewById(R.id.back);

        btnNext.setOnClickListener(view -> nextUpdateLogPage(paths, dialog, runnable, btnBack, activity, image, btnNext, view));
        // Back steps one page toward the first, restores the next-button label, and hides itself
        // on page 0. It ignores taps when already at 0.
        btnBack.setOnClickListener(view -> {
            if (updateLogIndex == 0) return;
            updateLogIndex--;
            Utils.putImage(activity, paths[updateLogIndex], image);
            btnNext.setText("SLEDEĆE");
            if (updateLogIndex == 0) btnBack.setVisibility(View.GONE);
        });

        Utils.putImage(activity, paths[0], image);

        // A single-image log can be closed straight from the first page.
        if (paths.length == 1) btnNext.setText("ZATVORI");

        dialog.show();
    }

    /**
     * Opens the user drawer with navigation shortcuts and counters. A logged-out user is sent to
     * verification instead. Each shortcut opens its fragment through FragmentSetter and closes the
     * drawer.
     */
    public static void userPopup(Activity activity) {
        if (isUserPopupOpen) return;

        if (!StorageManager.getInstance().isUserLoggedIn()) {
            login(activity);
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.user_popup_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        LinearLayout linearLayoutLoggedIn = dialog.findViewById(R.id.loggedIn);
        LinearLayout linearLayoutLoggedOut = dialog.findViewById(R.id.notLoggedIn);
        ImageView closeIcon = dialog.findViewById(R.id.closeIcon);

        PopupTextView spinnerCountryCallingNumber = dialog.findViewById(R.id.callNumber);
        ImageView imageView = dialog.findViewById(R.id.countryFlag);

        // The guard is cleared from the listeners, so every way of closing the drawer makes it
        // available again.
        dialog.setOnDismissListener(dialog1 -> isUserPopupOpen = false);
        dialog.setOnCancelListener(dialog1 -> isUserPopupOpen = false);

        isUserPopupOpen = true;

        closeIcon.setOnClickListener(view -> dialog.dismiss());

        // The dialog is shown before its contents are filled. The layout's loggedIn and
        // notLoggedIn sections are then made visible depending on login state.
        dialog.show();

        if (StorageManager.getInstance().isUserLoggedIn()) {
            linearLayoutLoggedIn.setVisibility(View.VISIBLE);

            TextView userName = dialog.findViewById(R.id.user_name);
            TextView username = dialog.findViewById(R.id.user_username);

            userName.setText(StorageManager.getInstance().getUserData().getName());
            username.setText(StorageManager.getInstance().getUserData().getUsername());

            RelativeLayout mojiOglasi = dialog.findViewById(R.id.moji_oglasi_relative);
            RelativeLayout mojPaket = dialog.findViewById(R.id.moj_paket_relative);
            View mojPaketLine = dialog.findViewById(R.id.moj_paket_line);
            RelativeLayout dodaci = dialog.findViewById(R.id.aktivni_dodaci_relative);
            RelativeLayout sacuvaniOglasi = dialog.findViewById(R.id.sacuvani_oglasi_relative);
            RelativeLayout sacuvaniProfili = dialog.findViewById(R.id.sacuvani_profili_relative);
            RelativeLayout pretrage = dialog.findViewById(R.id.sacuvani_pretrage_relative);
            RelativeLayout mojProfil = dialog.findViewById(R.id.moj_profil_relative);
            RelativeLayout marketing = dialog.findViewById(R.id.marketing_relative);
            RelativeLayout notifikacije = dialog.findViewById(R.id.notifications_relative);
            RelativeLayout mojePoruke = dialog.findViewById(R.id.moje_poruke_relative);
            RelativeLayout korpa = dialog.findViewById(R.id.cart_relative);
            RelativeLayout kupljeniArtikli = dialog.findViewById(R.id.bought_items_relative);
            LinearLayout myProfileDrawerLayout = dialog.findViewById(R.id.osnovne_info_linear_holder);
            LinearLayout osnovneInformacije = dialog.findViewById(R.id.osnovne_info_linear);
            LinearLayout adresaStanovanja = dialog.findViewById(R.id.adresa_stanovanja_linear);
            LinearLayout kontaktPodaci = dialog.findViewById(R.id.kontakt_podaci_linear);
            LinearLayout promjenaLozinke = dialog.findViewById(R.id.promjena_sifre_linear);
            LinearLayout podesavanjaLinear = dialog.findViewById(R.id.podesavanja_linear);
            RelativeLayout izlogujSe = dialog.findViewById(R.id.izloguj_se_relative);
            RelativeLayout tehnickiPregled = dialog.findViewById(R.id.tehnickiPregled);
            LinearLayout agentsLayout = dialog.findViewById(R.id.agenti_linear);
            View agentsBorder = dialog.findViewById(R.id.agenti_border);

            TextView bubbleMojiOglasi = dialog.findViewById(R.id.bubble_notifikacija_moji_oglasi);
            TextView bubbleNotifikacije = dialog.findViewById(R.id.bubble_notifikacija_notifications);
            TextView bubbleMojePoruke = dialog.findViewById(R.id.bubble_notifikacija_moje_poruke);

            TextView bubbleSacuvaniOglasi = dialog.findViewById(R.id.sacuvani_oglasi_bubble);
            TextView bubbleSacuvaniProfili = dialog.findViewById(R.id.sacuvani_profili_bubble);
            TextView bubbleSacuvanePretrage = dialog.findViewById(R.id.sacuvane_pretrage_bubble);
            TextView bubbleMojPaket = dialog.findViewById(R.id.moj_paket_bubble);
            TextView bubbleAktivniDodaci = dialog.findViewById(R.id.aktivni_dodaci_bubble);

            TextView bubbleCart = dialog.findViewById(R.id.bubble_notifikacija_cart);
            TextView bubbleBoughtItems = dialog.findViewById(R.id.bubble_notifikacija_bought_items);

            TextView izlogujSeTV = dialog.findViewById(R.id.izloguj_se_naslov);

            // The expanded state of the profile sub-menu is stored in StorageManager, so the
            // drawer reopens the way it was left. The arrow is at 0° when open and 90° when
            // closed.
            if (StorageManager.getInstance().isInfoLayoutOpen()) {
                myProfileDrawerLayout.setVisibility(View.VISIBLE);
                View arrowRight = dialog.findViewById(R.id.bubble_notifikacija2222);
                arrowRight.setRotation(0);
            }

            notifikacije.setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setNotificationsFragment();
                dialog.dismiss();
            });

            mojePoruke.setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setChatListFragment();
                dialog.dismiss();
            });

            korpa.setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setCartFragment();
                dialog.dismiss();
            });

            if (StorageManager.getInstance().isUserLoggedIn()) {
                int size = 0;

                int background;
                // The cart bubble shows the total item count over all cart entries. For example,
                // entries with 2 and 3 items show "5" on red. A null or empty cart shows "0" on
                // grey.
                if (StorageManager.getInstance().getCartItems() != null &&
                        !StorageManager.getInstance().getCartItems().isEmpty()
                ) {
                    background = R.drawable.crveni_bubble_notifickacija_drawer;

                    for (CartResponseItem item : StorageManager.getInstance().getCartItems())
                        size += item.getItems().size();
                } else {
                    background = R.drawable.sivi_bubble_notifickacija_drawer;
                }

                bubbleCart.setText(String.valueOf(size));
                bubbleCart.setBackground(activity.getDrawable(background));
            }

            kupljeniArtikli.setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setBoughtItemsFragment();
                dialog.dismiss();
            });

            if (StorageManager.getInstance().isUserLoggedIn()) {
                // Asks the server for bought items with the status label given here and shows the
                // response's total count. A count of 0 or a failed request shows "0" on grey, and
                // any other count shows on red.
                BoughtItemsController.getBoughtItems(
                        StorageManager.getInstance().getUserData().getId(),
                        StorageManager.getInstance().getToken(),
                        1,
                        1,
                        "Na čekanju",
                        new CallbackInterfaceResponse<BoughtItemsResponse>() {
                            @Override
                            public void getResponseObject(BoughtItemsResponse response) {
                                bubbleBoughtItems.setText(String.valueOf(response.getCount()));

                                bubbleBoughtItems.setBackground(activity.getDrawable(response.getCount() == 0 ?
                                        R.drawable.sivi_bubble_notifickacija_drawer : R.drawable.crveni_bubble_notifickacija_drawer));
                            }

                            @Override
                            public void onError() {
                                bubbleBoughtItems.setText("0");
                                bubbleBoughtItems.setBackground(activity.getDrawable(R.drawable.sivi_bubble_notifickacija_drawer));
                            }
                        }
                );
            } else {
                bubbleBoughtItems.setText("0");
                bubbleBoughtItems.setBackground(activity.getDrawable(R.drawable.sivi_bubble_notifickacija_drawer));
            }

            notifikacije.setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setNotificationsFragment();
                dialog.dismiss();
            });

            mojePoruke.setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setChatListFragment();
                dialog.dismiss();
            });

            // The notification bubble counts unread entries. For example, four notifications with
            // one read show "3" on red. A null or empty list shows "0" on grey.
            if (StorageManager.getInstance().isUserLoggedIn()) {
                int size = 0;

                int background;
                if (StorageManager.getInstance().getNotifications() == null || StorageManager.getInstance().getNotifications().isEmpty()) {
                    background = R.drawable.sivi_bubble_notifickacija_drawer;
                } else {
                    for (Notification n : StorageManager.getInstance().getNotifications()) {
                        size += n.isRead() ? 0 : 1;
                    }
                    background = size == 0 ? R.drawable.sivi_bubble_notifickacija_drawer : R.drawable.crveni_bubble_notifickacija_drawer;
                }
                bubbleNotifikacije.setText(String.valueOf(size));
                bubbleNotifikacije.setBackground(activity.getDrawable(background));
            } else {
                notifikacije.setVisibility(View.GONE);
            }

            if (StorageManager.getInstance().isUserLoggedIn()) {
                // The unread message count comes from stored state and is not fetched here.
                int mCountTask = StorageManager.getInstance().getUnreadCount();
                try {
                    bubbleMojePoruke.setText(String.valueOf(mCountTask));
                } catch (Exception ex) {
                    LogUtil.printExceptions(ex);
                }
            }

            dialog.findViewById(R.id.promo_online_relative).setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setPromoOnlineFragment();
                dialog.dismiss();
            });

            tehnickiPregled.setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setTehnickiPregledFragment();
                dialog.dismiss();
            });

            mojiOglasi.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setMojiOglasiFragment(null, false);
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            mojPaket.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setMojPaketFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            // Hides the package entry and its divider when the user type's parent is set and is
            // not 4.0. The cast requires getParent to hold a Double.
            if (StorageManager.getInstance().getUserData() != null &&
                    StorageManager.getInstance().getUserData().getType() != null &&
                    StorageManager.getInstance().getUserData().getType().getParent() != null &&
                    ((Double) StorageManager.getInstance().getUserData().getType().getParent()).doubleValue() != 4.0) {
                mojPaket.setVisibility(View.GONE);
                mojPaketLine.setVisibility(View.GONE);
            }

            dodaci.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setAktivniDodaciFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            sacuvaniOglasi.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setSacuvaniOglasiFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            sacuvaniProfili.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setSacuvaniProfiliFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            pretrage.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setSacuvanePretrageFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            // Toggles the profile sub-menu, rotates the arrow to match, and stores the new state
            // for the next time the drawer opens.
            mojProfil.setOnClickListener(v -> {
                if (myProfileDrawerLayout.getVisibility() == View.VISIBLE) {
                    View arrowRight = dialog.findViewById(R.id.bubble_notifikacija2222);
                    arrowRight.setRotation(90);
                    myProfileDrawerLayout.setVisibility(View.GONE);
                } else {
                    View arrowRight = dialog.findViewById(R.id.bubble_notifikacija2222);
                    arrowRight.setRotation(0);
                    myProfileDrawerLayout.setVisibility(View.VISIBLE);
                }
                StorageManager.getInstance().setInfoLayoutOpen(myProfileDrawerLayout.getVisibility() == View.VISIBLE);
            });

            // The agents entry starts hidden and is shown only when an active addon's action label
            // is "agents". The first match wires the click and stops the loop. An addon whose
            // action cannot be read is logged and skipped.
            agentsLayout.setVisibility(View.GONE);
            agentsBorder.setVisibility(View.GONE);
            if (StorageManager.getInstance().isUserLoggedIn()) {
                for (Addon activeAddon : StorageManager.getInstance().getUserData().getActiveAddons()) {
                    try {
                        if ("agents".equals(activeAddon.getAction().getLabel())) {
                            agentsLayout.setVisibility(View.VISIBLE);
                            agentsBorder.setVisibility(View.VISIBLE);

                            agentsLayout.setOnClickListener(v -> {
                                dialog.dismiss();
                                FragmentSetter.getInstance(activity).setAgentsListFragment();
                            });

                            break;
                        }
                    } catch (Exception ex) {
                        LogUtil.printExceptions(ex);
                    }
                }
            }

            // The saved-item, own-ad, package and addon counters are filled only when drawer
            // profile counters have been stored. The values themselves are read from the user
            // data. The package bubble shows the name of the first package.
            KorisnickiPodaciResponse response = StorageManager.getInstance().getDrawerProfileCounters();
            if (StorageManager.getInstance().isUserLoggedIn() && response != null) {
                bubbleSacuvaniOglasi.setText(String.valueOf(StorageManager.getInstance().getUserData().favoriteAds));
                bubbleSacuvaniProfili.setText(String.valueOf(StorageManager.getInstance().getUserData().favoriteUsers));
                bubbleSacuvanePretrage.setText(String.valueOf(StorageManager.getInstance().getUserData().savedSearches));
                bubbleMojiOglasi.setText(String.valueOf(StorageManager.getInstance().getUserData().userAds));
                bubbleMojPaket.setText(((me.syviria.android.app.server.model.RegistracijaKorisnika.Package) StorageManager.getInstance()
                        .getUserData().getPackages().get(0)).getName());
                bubbleAktivniDodaci.setText(String.valueOf(StorageManager.getInstance().getUserData().getActiveAddons().size()));
            }

            int background;
            if (StorageManager.getInstance().getNotifications() == null || StorageManager.getInstance().getNotifications().isEmpty()) {
                background = R.drawable.sivi_bubble_notifickacija_drawer;
                bubbleNotifikacije.setText("0");
            } else {
                int size = 0;
                for (Notification n : StorageManager.getInstance().getNotifications()) {
                    size += n.isRead() ? 0 : 1;
                }
                bubbleNotifikacije.setText(String.valueOf(size));
                background = size == 0 ? R.drawable.sivi_bubble_notifickacija_drawer : R.drawable.crveni_bubble_notifickacija_drawer;
            }
            bubbleNotifikacije.setBackground(activity.getDrawable(background));

            promjenaLozinke.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setPromenaLozinkeFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            osnovneInformacije.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setOsnovneInformacijeFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            adresaStanovanja.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setMojaAdresaFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            kontaktPodaci.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    FragmentSetter.getInstance(activity).setKontaktPodaciFragment();
                } else createLogInPopup(activity);
                dialog.dismiss();
            });

            podesavanjaLinear.setOnClickListener(v -> {
                FragmentSetter.getInstance(activity).setPodesavanjaFragment();
                dialog.dismiss();
            });

            if (!StorageManager.getInstance().isUserLoggedIn())
                izlogujSeTV.setText("Uloguj se");

            // Logout asks for confirmation first. Login, shown when not logged in, goes straight
            // to verification with the cached phone and edit code cleared.
            izlogujSe.setOnClickListener(v -> {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    confirmPopup(
                            activity,
                            "Da li ste sigurni?",
                            "Da li ste sigurni da želite da se izlogujete?",
                            "Da",
                            "Ne",
                            new ConfirmClick() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();

                                    // Asks the server to forget this device's push id. The result
                                    // is ignored, and local state is cleared right away without
                                    // waiting for the reply.
                                    if (StorageManager.getInstance().getLastFirebaseId() != null) {
                                        UserController.removeFirebaseId(StorageManager.getInstance().getUserData().getId(),
                                                StorageManager.getInstance().getToken(),
                                                StorageManager.getInstance().getLastFirebaseId(), new CallbackInterfaceResponse() {
                                                    @Override
                                                    public void getResponseObject(Object obj) {
                                                    }

                                                    @Override
                                                    public void onError() {
                                                    }
                                                });
                                    }
                                    StorageManager.getInstance().clearAll();
                                    StorageManager.getInstance().clearAll();
                                    FragmentSetter.clear();
                                    ActionBarManager.clear();
                                    // The three flags start the splash screen in a fresh task and
                                    // drop the old back stack, so Back cannot return to screens of
                                    // the logged-out user. finish closes the current activity as
                                    // well.
                                    Intent intent = new Intent(activity, SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }

                                @Override
                                public void onDeny() {
                                }
                            }
                    );
                } else {
                    dialog.dismiss();
                    FragmentSetter.clear();
                    ActionBarManager.clear();
                    LocalCache.getInstance().set2("brojTel", null);
                    LocalCache.getInstance().set2("kod_edit", null);
                    activity.startActivity(new Intent(activity, VerifikacijaNalogaActivity.class));
                }
            });

            // Resolves a Firebase dynamic link and opens its target in the in-app web view. The
            // drawer closes only when a link resolves, so a failed lookup leaves it open with no
            // message.
            marketing.setOnClickListener(v -> {
                FirebaseDynamicLinks.getInstance().getDynamicLink(Uri.parse("https://links.example/marketing")).addOnSuccessListener(pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                        dialog.dismiss();

                        FragmentSetter.getInstance(activity).setWebViewFragment(pendingDynamicLinkData.getLink().toString());
                    }
                });
            });
        } else {
            linearLayoutLoggedOut.setVisibility(View.VISIBLE);

            EditText user = dialog.findViewById(R.id.username_edittext);
            EditText pass = dialog.findViewById(R.id.password_edittext);
            TextView loginError = dialog.findViewById(R.id.loginError);

            ProgressBarManager progressBarManager = new ProgressBarManager(activity);

            // Strips leading zeros from the phone field. Calling setText inside afterTextChanged
            // fires the watcher again, so "007" becomes "07" and then "7".
            user.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    try {
                        // drop a leading zero from the phone number
                        if (s != null && !s.toString().isEmpty()) if (s.toString().startsWith("0"))
                            user.setText(s.toString().substring(1));
                    } catch (Exception ex) {
                        LogUtil.printExceptions(ex);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Fills the calling-code picker once the country list arrives: it is sorted into
            // parent and child order, then turned into row views. Until then the picker has no
            // items, and a failed request leaves it empty.
            RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object obj) {
                    DrzavaResponse response = (DrzavaResponse) obj;

                    spinnerCountryCallingNumber.setItems(PopupManager.createCountryViews(PopupManager.sortCountries(response.getCountries()), activity));
                }

                @Override
                public void onError() {
                }
            });

            spinnerCountryCallingNumber.setMultiselect(false);
            spinnerCountryCallingNumber.setCloseOnSelect(true);
            // Country rows are CustomViewObjectItem and show "+" followed by their dial code. The
            // synthetic per-code items are plain ObjectItem and show their own text. A country
            // without a flag hides the flag image.
            spinnerCountryCallingNumber.setOnItemSelectedListener((view, item, position) -> {
                Drzava selected;

                if (item instanceof CustomViewObjectItem) {
                    selected = (Drzava) ((CustomViewObjectItem) item).object;
                    spinnerCountryCallingNumber.setText("+" + selected.getDialCode());

                    if (selected.getFlag() == null) {
                        imageView.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    selected = (Drzava) item.item;
                    spinnerCountryCallingNumber.setText(selected.toString());
                    if (selected.getFlag() == null) {
                        imageView.setVisibility(View.GONE);
                        return;
                    }
                }

                imageView.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load(selected.getFlag())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .into(imageView);
            });

            Button login = dialog.findViewById(R.id.login_button);

            Button register = dialog.findViewById(R.id.register_button);

            register.setOnClickListener(v -> {
                isUserPopupOpen = false;
                dialog.dismiss();
                LocalCache.getInstance().set2("brojTel", null);
                LocalCache.getInstance().set2("kod_edit", null);
                activity.startActivity(new Intent(activity, VerifikacijaNalogaActivity.class));
            });

            // Checks the form locally, then logs in with the selected calling code in front of the
            // phone number. Exceptions, including an empty calling-code field, are logged.
            login.setOnClickListener(v -> {
                try {
                    loginError.setVisibility(View.INVISIBLE);
                    // Both fields must be filled and the password must have at least 6 characters
                    // before any request is sent.
                    if (user.getText() == null || user.getText().toString() == null || user.getText().toString().isEmpty()) {
                        ToastManager.showToast("Molimo vas da popunite sva polja.");
                        return;
                    } else if (pass.getText() == null || pass.getText().toString() == null || pass.getText().toString().isEmpty()) {
                        ToastManager.showToast("Molimo vas da popunite sva polja.");
                        return;
                    } else if (pass.getText().toString().length() < 6) {
                        ToastManager.showToast("Lozinka mora biti najmanje 6 karaktera.");
                        return;
                    }

                    String phone = user.getText().toString();
                    // Drops the "+" from the picker text and joins the code to the number. For
                    // example, "+1" and "5550100" are sent as "15550100". An empty picker text
                    // throws here, and the outer catch only logs it.
                    String selectedCallingCode = spinnerCountryCallingNumber.getText().toString().substring(1);

                    PrijaviSeRequest prijaviSeRequest = new PrijaviSeRequest();
                    prijaviSeRequest.setPhone(selectedCallingCode + phone);
                    prijaviSeRequest.setPassword(pass.getText().toString());

                    // Shows progress and blocks repeat taps until the server answers. Both
                    // callbacks restore the button.
                    progressBarManager.displayProgressDialogMessage("Šalju se podaci");
                    login.setClickable(false);
                    ZdravoKorisnikUlogujSeApiController.getInstance().ulogujeSeCall(prijaviSeRequest, new CallbackInterfaceResponse() {
                        @Override
                        public void getResponseObject(Object obj) {
                            try {
                                login.setClickable(true);
                                progressBarManager.dismissProgressDialog();

                                if (obj != null) {
                                    PrijaviSeResponse response = (PrijaviSeResponse) obj;
                                    // Three known server messages are replaced by localized
                                    // strings. Any other error text is shown as received, both as
                                    // a toast and in the inline error label.
                                    if (response.getError() != null) {
                                        String error = response.getError();
                                        if (error.equalsIgnoreCase("Invalid username or password!")) {
                                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nesipravna_sifra));
                                            loginError.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nesipravna_sifra));
                                        } else if (error.equalsIgnoreCase("Invalid phone or password")) {
                                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nesipravan_broj_sifra));
                                            loginError.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nesipravan_broj_sifra));
                                        } else if (error.equalsIgnoreCase("No authentication for user with given phone found!")) {
                                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nepostojeci_broj));
                                            loginError.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nepostojeci_broj));
                                        } else {
                                            ToastManager.showToast(error);
                                            loginError.setText(error);
                                        }
                                        loginError.setVisibility(View.VISIBLE);
                                    } else {
                                        // On success, clears stored data and navigation state,
                                        // saves the new token and user, and restarts at the splash
                                        // screen in a fresh task, so the app rebuilds with the
                                        // logged-in user.
                                        Utils.hideSoftKeyboard(activity);

                                        isUserPopupOpen = false;

                                        dialog.dismiss();
                                        StorageManager.getInstance().clearAll();
                                        FragmentSetter.getInstance(activity).clearPopStack();
                                        FragmentSetter.clear();
                                        ActionBarManager.clear();

                                        StorageManager.getInstance().clearAll();
                                        StorageManager.getInstance().saveAccessToken(response.getToken());
                                        StorageManager.getInstance().saveUserData(response.getUser());

                                        Intent intent = new Intent(activity, SplashActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                }
                            } catch (Exception ex) {
                                LogUtil.printExceptions(ex);
                            }
                        }

                        @Override
                        public void onError() {
                            progressBarManager.dismissProgressDialog();
                            login.setClickable(true);
                            ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                        }
                    });
                } catch (Exception ex) {
                    LogUtil.printExceptions(ex);
                }
            });
        }
    }
}
