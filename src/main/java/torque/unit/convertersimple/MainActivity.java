/*
 * A single screen that converts a typed torque value from the unit picked in one spinner to the
 * unit picked in a second spinner. The result is recomputed in two places: the text watcher on the
 * input field and onItemSelected for either spinner. Both use the same seven-factor tables indexed
 * by the target position minus one, and both pick a number format through calculoDecimales. The
 * screen also loads banner and interstitial ads, copies the shown result to the clipboard from the
 * floating button, and serves menu actions for an about dialog, a store rating link and two e-mail
 * intents.
 */
package torque.unit.convertersimple;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/**
 * The activity registers itself as the selection listener of both spinners, so one onItemSelected
 * call serves a change in either the source or the target unit.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    protected ArrayAdapter<CharSequence> adapter;
    public final static int DEFAULT_POSITION = 0; //first position
    /**
     * convertir, resultado1 and valor are overwritten by both the text watcher and onItemSelected
     * on every recompute, so they only ever hold the last conversion.
     */
    protected double convertir;
    protected int position;
    protected String resultado1;
    protected String valor;
    protected String selection;
    /**
     * These view references are null until onCreate assigns them after setContentView; every
     * callback below assumes that has already happened.
     */
    TextView resultado;
    TextView unidades;
    EditText value;
    Spinner spinner1, spinner2;
    String cuerpo;
    String getstring;
    String url;
    /**
     * Must be constructed before requestNewInterstitial runs, because that method uses it without
     * a null check.
     */
    InterstitialAd mInterstitialAd;  /**< InterstitialAd variable */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any findViewById call below, or those calls find
        // nothing.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //***************************************************adMod*******************************************************
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner gets a single request here; it is not reloaded elsewhere in this class.
        mAdView.loadAd(adRequest);

        /**< Creating a InterstitialAd. */
        mInterstitialAd = new InterstitialAd(this);
        /**< Defining the unique ad id is specified when ad is created. */
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Reloading on close keeps a fresh interstitial ready for the next showInterstitial call
        // from onStart or the send menu items.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                /**< Loading ad once ad is closed. */
                requestNewInterstitial();
            }
        });
        /**< Load ad immediately. */
        requestNewInterstitial();
        /**< Show a ad is loaded. */
        showInterstitial();

        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        value = findViewById(R.id.value);
        unidades = findViewById(R.id.unidades);
        resultado = findViewById(R.id.resultado);

        // Both spinners share this one adapter, so a position means the same unit in the source
        // and target lists; the factor tables depend on that shared order.
        adapter = ArrayAdapter.createFromResource(this, R.array.Games, R.layout.spinner_item_selected);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner1.setAdapter(adapter);
        // Position 0 is handled as "no unit chosen" by both recompute paths.
        spinner1.setSelection(DEFAULT_POSITION);
        spinner1.setOnItemSelectedListener(this);

        spinner2.setAdapter(adapter);
        spinner2.setSelection(DEFAULT_POSITION);
        spinner2.setOnItemSelectedListener(this);

        // Recomputes the result on every edit, using whatever units the two spinners currently
        // show.
        value.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.equals("")) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field resets the label before any parsing, so Double.valueOf never sees
                // an empty string on this path.
                if (value.getText().toString().length() == 0)  resultado.setText("Result");
                else {
                    int posicion = spinner1.getSelectedItemPosition();
                    int num = spinner2.getSelectedItemPosition();
                    // A source at position 0 only shows the prompt toast here, which means the
                    // case 0 branch of the switch below is never reached from this watcher.
                    if (posicion <1) {
                        resultado.setText("Result");

                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                    } else {
                        valor = value.getText().toString();
                        try {
                            switch (posicion) {
                                case 0:
                                    resultado.setText("Result");
                                    break;

                                case 1: //Torque
                                    // Each table holds the factors from one source unit to target
                                    // positions 1 through 7 in spinner order. The entry at index
                                    // source-1 is 1.0, for example torque[0] and libraspie[4].
                                    // Adding a unit means extending every table here and its copy
                                    // in onItemSelected.
                                    Double torque[]={1.000000000, 100000.000, 0.101971621, 11.800994074, 0.737562121, 141.611928936, 8.850745454};
                                    if (num >0) {
                                        // num - 1 maps target position 1..7 to index 0..6; the num
                                        // > 0 test above keeps the index from being -1.
                                        convertir = Double.valueOf(valor) * torque[num-1];
                                        // calculoDecimales only chooses a pattern such as "%.5f";
                                        // String.format then renders the value using the device's
                                        // default locale, so the decimal separator can differ
                                        // between devices.
                                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                                        resultado.setText(resultado1);
                                    }
                                    else {
                                        resultado.setText("Result");
                                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                                    }
                                    break;

                                case 2: //Dina-metro
                                    Double dinametro[]={0.00001,1.0,0.00000102,0.00011801,0.000007376,0.001416119,0.000088507};
                                    if (num > 0) {
                                        convertir = Double.valueOf(valor) * dinametro[num-1];
                                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                                        resultado.setText(resultado1);
                                    }
                                    else {
                                        resultado.setText("Result");
                                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 3: //Kilogramo-Fuerza/metro
                                    Double fuerza[]={9.80665,980665.0,1.0,115.728218575,7.233013576,1388.738622898,86.796162907};
                                    if (num > 0) {
                                        convertir = Double.valueOf(valor) * fuerza[num-1];
                                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                                        resultado.setText(resultado1);
                                    }
                                    else {
                                        resultado.setText("Result");
                                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 4: //Onza-Fuerza/pié
                                    Double onzapie[]={0.084738624,8473.8624,0.008640935,1.0,0.062499999,12.0,0.749999991};
                                    if (num > 0) {
                                        convertir = Double.valueOf(valor) * onzapie[num-1];
                                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                                        resultado.setText(resultado1);
                                    }
                                    else {
                                        resultado.setText("Result");
                                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 5: //Libra-Fuerza/pié
                                    // Worked example: source position 5, target position 1 and
                                    // input 10 give 10 × 1.355818, about 13.55818.
                                    Double libraspie[]={1.355818,135581.8,0.138254960,16.000000189,1.0,192.000002266,12.0};
                                    if (num > 0) {
                                        convertir = Double.valueOf(valor) * libraspie[num-1];
                                        resultado1 = String.format( calculoDecimales(convertir),convertir);
                                        resultado.setText(resultado1);
                                    }
                                    else {
                                        resultado.setText("Result");
                                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 6: //Onza-Fuerza/pulgada
                                    Double onzapulgada[]={0.007061552,706.1552,0.000720078,0.083333333,0.005208333,1.0,0.062499999};
                                    if (num > 0) {
                                        convertir = Double.valueOf(valor) * onzapulgada[num-1];
                                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                                        resultado.setText(resultado1);
                                    }
                                    else {
                                        resultado.setText("Result");
                                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 7: //Libra-Fuerza/pulgada
                                    Double libraspulgada[]={0.112984833,11298.483333333,0.011521247,1.333333349,0.083333333,16.000000189,1.0};
                                    if (num > 0) {
                                        convertir = Double.valueOf(valor) * libraspulgada[num-1];
                                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                                        resultado.setText(resultado1);
                                    }
                                    else {
                                        resultado.setText("Result");
                                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                            }
                        } catch (NumberFormatException e) {
                            Toast.makeText(getBaseContext(), getString(R.string.validvalue), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // The floating button copies whatever the result label shows, including the "Result"
        // placeholder when nothing has been computed.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snackbar action has a null listener, so tapping it only dismisses the bar.
                Snackbar.make(view, getString(R.string.resultcopied), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.action), null).show();
                // Uses the android.text ClipboardManager, whose setText replaces the clipboard
                // with plain text.
                ClipboardManager clip=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                getstring = resultado.getText().toString();
                clip.setText(getstring);
            }
        });
    }

    /**
     * Guarded by isLoaded, so calling it while a load is still pending or has failed does nothing.
     */
    private void showInterstitial() {
        /**< Show Interstitial if loaded. */
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Starts an asynchronous load into mInterstitialAd. It is called once from onCreate and again
     * after each ad is closed.
     */
    private void requestNewInterstitial() {
        /**< Create ad request. */
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .build();
        /**< Load adRequest. */
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Runs every time the activity becomes visible again, giving a loaded interstitial another
     * chance to appear.
     */
    public void onStart(){
        super.onStart();
        /**< Show a ad is loaded. */
        showInterstitial();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true is what makes the inflated menu appear.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.about) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            // The about content comes entirely from the inflated layout; the dialog adds only an
            // OK button that dismisses it.
            View aboutLayout = getLayoutInflater().inflate(R.layout.alert_dialog_with_imageview, null);
            adb.setPositiveButton("OK", null);
            adb.setView(aboutLayout);
            adb.show();

            return true;
        }
        if (id == R.id.calificar) {
            // First tries the store app through the market: scheme with this package's id.
            Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());

            Intent rate = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(rate);
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="     + getBaseContext().getPackageName())));

            }
            return true;
        }
        if (id == R.id.send) {
            showInterstitial();
            // The body reads "<input> <source label> to <target label> is <result text>", for
            // example "10 X to Y is 13.55818". If no conversion has run, it ends with the
            // placeholder word "Result".
            cuerpo = value.getText().toString()+" "+
                    spinner1.getSelectedItem().toString()+" to "+
                    spinner2.getSelectedItem().toString()+" is "+
                    resultado.getText().toString();
            // An empty recipient leaves the address for the user to fill in the chosen mail app.
            sendEmail(this, "", "Convert - Send result",cuerpo);
            return true;
        }
        if (id == R.id.sendMy) {
            showInterstitial();
            cuerpo = "My opinion on this App is ...";
            // Feedback goes to a fixed address with a prefilled opening sentence.
            sendEmail(this, "feedback@mail.example", "Torque Converter Units",cuerpo);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The position argument is ignored; both spinners are read again, so the result always
     * reflects the current pair whichever spinner fired.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int posicion, long id) {
        // Reassigning the spinners returns the same views that onCreate already stored.
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        int opcion1 = spinner1.getSelectedItemPosition();
        int opcion2 = spinner2.getSelectedItemPosition();
        // Unlike the watcher, this path does not check for empty input. With a unit pair chosen,
        // an empty field makes Double.valueOf throw NumberFormatException, which produces the
        // validvalue toast below.
        valor = value.getText().toString();
        try {
            switch (opcion1) {
                // A source at position 0 resets the label without a toast, whereas the text
                // watcher also shows one.
                case 0:
                    resultado.setText("Result");
                    break;

                case 1: //Torque
                    Double torque[]={1.000000000, 100000.000, 0.101971621, 11.800994074, 0.737562121, 141.611928936, 8.850745454};
                    if (opcion2 > 0) {
                        // Same table and index rule as the text watcher: target position 1..7
                        // becomes index 0..6.
                        convertir = Double.valueOf(valor) * torque[opcion2-1];
                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                        resultado.setText(resultado1);
                    }
                    else {
                        resultado.setText("Result");
                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                    }
                    break;

                case 2: //Dina-metro
                    Double dinametro[]={0.00001,1.0,0.00000102,0.00011801,0.000007376,0.001416119,0.000088507};
                    if (opcion2 > 0){
                        convertir = Double.valueOf(valor) * dinametro[opcion2-1];
                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                        resultado.setText(resultado1);
                    }
                    else {
                        resultado.setText("Result");
                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                    }
                    break;

                case 3: //Kilogramo-Fuerza/metro
                    Double fuerza[]={9.80665,980665.0,1.0,115.728218575,7.233013576,1388.738622898,86.796162907};
                    if (opcion2 > 0) {
                        convertir = Double.valueOf(valor) * fuerza[opcion2-1];
                        resultado1 = String.format( calculoDecimales(convertir),convertir);
                        resultado.setText(resultado1);
                    }  else {
                        resultado.setText("Result");
                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                    }
                    break;

                case 4: //Onza-Fuerza/pié
                    Double onzapie[]={0.084738624,8473.8624,0.008640935,1.0,0.062499999,12.0,0.749999991};
                    if (opcion2 > 0) {
                        convertir = Double.valueOf(valor) * onzapie[opcion2-1];
                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                        resultado.setText(resultado1);
                    }  else {
                        resultado.setText("Result");
                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                    }
                    break;

                case 5: //Libra-Fuerza/pié
                    Double libraspie[]={1.355818,135581.8,0.138254960,16.000000189,1.0,192.000002266,12.0};
                    if (opcion2 > 0) {
                        convertir = Double.valueOf(valor) * libraspie[opcion2-1];
                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                        resultado.setText(resultado1);
                    }
                    else {
                        resultado.setText("Result");
                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 6: //Onza-Fuerza/pulgada
                    Double onzapulgada[]={0.007061552,706.1552,0.000720078,0.083333333,0.005208333,1.0,0.062499999};
                    if (opcion2 > 0) {
                        convertir = Double.valueOf(valor) * onzapulgada[opcion2-1];
                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                        resultado.setText(resultado1);
                    } else {
                        resultado.setText("Result");
                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 7: //Libra-Fuerza/pulgada
                    Double libraspulgada[]={0.112984833,11298.483333333,0.011521247,1.333333349,0.083333333,16.000000189,1.0};
                    if (opcion2 > 0) {
                        convertir = Double.valueOf(valor) * libraspulgada[opcion2-1];
                        resultado1 = String.format(calculoDecimales(convertir),convertir);
                        resultado.setText(resultado1);
                    } else {
                        resultado.setText("Result");
                        Toast.makeText(getBaseContext(), getString(R.string.selectunitconver), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            // The toast context comes from the selected item view v rather than the activity.
            Toast.makeText(v.getContext(), getString(R.string.validvalue), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Nothing needs resetting when a spinner loses its selection, so this is left empty.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Send e-mail to
    public static void sendEmail(Activity activity, String email, String subjet, String emailBody) {
        // Builds a plain-text send intent; which app handles it is left to the chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL expects an array, so the single address is wrapped in a one-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ email });
        intent.putExtra(Intent.EXTRA_SUBJECT, subjet);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        // The chooser title comes from a string resource; the chooser lets the user pick among
        // every app that accepts text/plain sends.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.sendanmail)));
    }

    /**
     * Opens any URL with ACTION_VIEW. There is no catch, so a URL that no installed app can handle
     * throws ActivityNotFoundException to the caller.
     */
    public static void navegateToUrl(Activity activity, String urlString) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlString));
        activity.startActivity(intent);
    }

    /**
     * Picks the decimal count from the printed length of the fractional remainder and returns a
     * format pattern, not the formatted number.
     */
    public static String calculoDecimales(double value) {
        // Math.round goes to the nearest whole number with halves rounding up, so 2.5 gives 3 and
        // -2.5 gives -2.
        double redondeado = Math.round(value);
        // resto lies between -0.5 and 0.5, and it is negative whenever the value was rounded up,
        // for example 1.75 gives -0.25.
        double resto = value - redondeado;
        String salida ="%.5f";
        // The printed length includes any sign and the leading "0.". A whole number gives "0.0"
        // (length 3), so 12.0 is formatted as "12.000".
        if (Double.toString(resto).length() <= 3) {
            salida = "%.3f";
        } else {
            // Lengths 4 and 5 keep "%.5f" (0.25, -0.25, 0.125), lengths 6–7 give "%.7f" (1.0625
            // leaves 0.0625, printed as 1.0625000), and lengths 8–9 give "%.9f".
            if (Double.toString(resto).length() > 5) {
                if (Double.toString(resto).length() <= 7) {
                    salida = "%.7f";
                } else {
                    if(Double.toString(resto).length() <= 9) {
                        salida = "%.9f";
                    }
                }
            }
        }
        // Remainders printed longer than 9 characters, such as the 0.09999999999999964 left by
        // 10.1, fall through every branch and keep "%.5f".
        return salida;
    }
}
