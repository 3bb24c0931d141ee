/*
 * Builds a dialog where the user picks one characteristic per characteristic type for a product
 * and sees a running total. Each type gets a caption and a single-select toggle group whose
 * toggles carry the characteristic ID as both view id and tag. The group listener adds the picked
 * characteristic's price to PrecioUnitario and records it in lstSelectedCaracteristicaBE, after
 * first removing any earlier pick of the same type. A click listener on each toggle can undo a
 * pick. Every change, including edits to the quantity field, rewrites the total as PrecioUnitario
 * times the parsed quantity.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.CaracteristicaProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TipoCaracteristicaProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.nex3z.togglebuttongroup.button.LabelToggle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AgregarProductoCaracteristicasDialog extends Dialog {

    private List<TipoCaracteristicaProductoBE> lstTipoCaracteristicaBE;
    private Locale locale;
    private SessionManager sessionManager = null;
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Prints at most two decimals and drops trailing zeros, using the default locale's separator;
     * e.g. 12.5 × 3 shows as "37.5" and 10.0 as "10".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    private Activity activity;
    private LinearLayout llCaracteristicas;
    private EditText etCantidad, etMontoTotal;
    public Button btnCancelar, btnContinuar;
    /**
     * Picks that are currently priced into PrecioUnitario; at most one entry per characteristic
     * type, because a new pick first clears that type's entries.
     */
    public List<CaracteristicaProductoBE> lstSelectedCaracteristicaBE;
    /**
     * Starts as the base price passed in and is then raised or lowered by each characteristic
     * added or removed, so it is the unit price with options included.
     */
    private Double PrecioUnitario;

    private ProgressDialog progressDialog;

    public AgregarProductoCaracteristicasDialog(@NonNull Context context, Activity activity, List<TipoCaracteristicaProductoBE> lstTipoCaracteristicaBE, Double PrecioUnitario) {
        super(context);

        this.activity = activity;
        this.lstTipoCaracteristicaBE = lstTipoCaracteristicaBE;
        this.PrecioUnitario = PrecioUnitario;

        lstSelectedCaracteristicaBE = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agregarproductocaracteristicas);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        etCantidad = (EditText) findViewById(R.id.etCantidad);
        etMontoTotal = (EditText) findViewById(R.id.etMontoTotal);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnContinuar = (Button) findViewById(R.id.btnContinuar);

        llCaracteristicas = (LinearLayout) findViewById(R.id.llCaracteristicas);

        // Shows the bare unit price before any quantity is typed.
        etMontoTotal.setText(df.format(PrecioUnitario));

        etCantidad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; an empty or non-numeric quantity counts as 0, so the total
                // then reads "0".
                etMontoTotal.setText(df.format((PrecioUnitario*ObtenerCantidad())));
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        InicializarCaracteristicas();
    }

    private void InicializarCaracteristicas()
    {
        // A null or empty list leaves llCaracteristicas empty, and the dialog then only multiplies
        // the base price by the quantity.
        if(lstTipoCaracteristicaBE != null){

            int cantTipoCarracteristica = lstTipoCaracteristicaBE.size();

            if(cantTipoCarracteristica > 0){

                for(int i = 0; i < cantTipoCarracteristica; i++){

                    final TipoCaracteristicaProductoBE objTipoCaracteristicaProducto = lstTipoCaracteristicaBE.get(i);
                    int cantCaracteristicas = objTipoCaracteristicaProducto.lstCaracteristicaProductoBE.size();

                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    layoutParams.setMargins(0, 10, 0, 10);

                    TextView textView = new TextView(activity);
                    textView.setLayoutParams(layoutParams);

                    textView.setText(objTipoCaracteristicaProducto.Nombre);

                    llCaracteristicas.addView(textView);

                    SingleSelectToggleGroup grupCaracteristicas = new SingleSelectToggleGroup(activity);
                    grupCaracteristicas.setFlow(true);
                    grupCaracteristicas.setChildSpacing(10);
                    grupCaracteristicas.setRowSpacing(8);
                    // The group listener reads this tag back to find which type the group belongs
                    // to.
                    grupCaracteristicas.setTag(objTipoCaracteristicaProducto.TipoCaracteristicaID);

                    llCaracteristicas.addView(grupCaracteristicas);

                    for(int j = 0; j < cantCaracteristicas; j++){

                        CaracteristicaProductoBE objCaracteristicaProducto = objTipoCaracteristicaProducto.lstCaracteristicaProductoBE.get(j);

                        LabelToggle labelToggle = new LabelToggle(activity);
                        labelToggle.setText(objCaracteristicaProducto.Nombre);
                        // The view id must equal CaracteristicaID, because the group reports the
                        // checked toggle by id and the listener compares that id with
                        // CaracteristicaID.
                        labelToggle.setId(objCaracteristicaProducto.CaracteristicaID);
                        labelToggle.setTag(objCaracteristicaProducto.CaracteristicaID);

                        labelToggle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The toggle stays disabled while the selected list and price are
                                // being changed, and is re-enabled at the end.
                                v.setEnabled(false);

                                int cantidad = lstSelectedCaracteristicaBE.size();

                                if(cantidad > 0){

                                    int index = -1;

                                    for(int k = 0; k < cantidad; k++){
                                        // Only a characteristic already in the selected list is
                                        // counted; a toggle not yet picked leaves index at -1 and
                                        // changes nothing here.
                                        if(lstSelectedCaracteristicaBE.get(k).CaracteristicaID == Integer.parseInt(v.getTag().toString())){
                                            index = k;
                                            lstSelectedCaracteristicaBE.get(k).Clicked++;
                                            break;
                                        }
                                    }

                                    LabelToggle objLabelToggle = (LabelToggle)v;

                                    if(objLabelToggle.isChecked()){

                                        if(index >= 0){

                                            // On a second counted click while still checked, the
                                            // characteristic's price comes back off, it leaves the
                                            // list and the toggle is unchecked, so a repeated
                                            // click on a picked option clears it; e.g. base 10
                                            // with a +2 option at 12 drops back to 10.
                                            if(lstSelectedCaracteristicaBE.get(index).Clicked >= 2){

                                                PrecioUnitario -= lstSelectedCaracteristicaBE.get(index).Precio;
                                                etMontoTotal.setText(df.format((PrecioUnitario*ObtenerCantidad())));
                                                lstSelectedCaracteristicaBE.remove(index);

                                                objLabelToggle.setChecked(false);
                                            }
                                        }
                                    }
                                }

                                v.setEnabled(true);
                            }
                        });

                        grupCaracteristicas.addView(labelToggle);
                    }

                    grupCaracteristicas.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SingleSelectToggleGroup group, @IdRes int checkedId) {

                            int cantidad = lstTipoCaracteristicaBE.size();

                            for(int x = 0; x < cantidad; x++){

                                TipoCaracteristicaProductoBE objTipoCaracteristica = lstTipoCaracteristicaBE.get(x);

                                // The group's tag identifies which type's characteristics hold the
                                // checked id.
                                if(objTipoCaracteristica.TipoCaracteristicaID == Integer.parseInt(group.getTag().toString())){

                                    int cantCaracteristicas = objTipoCaracteristica.lstCaracteristicaProductoBE.size();

                                    for(int y = 0; y < cantCaracteristicas; y++){

                                        CaracteristicaProductoBE objCaracteristicaProducto = objTipoCaracteristica.lstCaracteristicaProductoBE.get(y);

                                        if(objCaracteristicaProducto.CaracteristicaID == checkedId){

                                            // Must run before the price is added, so a new pick
                                            // replaces the old one of this type; e.g. base 10, red
                                            // (+2) gives 12, then blue (+3) removes red to 10 and
                                            // adds blue to 13.
                                            DeseleccionarCaracteristicasPorTipo(objTipoCaracteristica.TipoCaracteristicaID);

                                            PrecioUnitario += objCaracteristicaProducto.Precio;
                                            // Resets the click count to 1 so that the toggle's
                                            // click listener can tell a later repeated click apart
                                            // from this first pick.
                                            objCaracteristicaProducto.Clicked = 1;

                                            lstSelectedCaracteristicaBE.add(objCaracteristicaProducto);
                                            etMontoTotal.setText(df.format((PrecioUnitario*ObtenerCantidad())));

                                            objTipoCaracteristicaProducto.lstCaracteristicaProductoBE.get(y).Seleccionado = true;

                                            return;
                                        }
                                    }

                                    // The type matched but no characteristic has checkedId, so
                                    // nothing is changed.
                                    return;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the trimmed quantity as an int, or 0 when the field is empty or does not parse, e.g.
     * "abc" or a value beyond int range.
     */
    public Integer ObtenerCantidad(){
        int cantidad = 0;

        if(etCantidad.getText().toString().trim().length() > 0 ){
            try{
                cantidad = Integer.parseInt(etCantidad.getText().toString().trim());
            }catch (Exception ex){
                cantidad = 0;
            }
        }

        return cantidad;
    }

    /**
     * Takes every selected characteristic of the given type out of lstSelectedCaracteristicaBE and
     * subtracts its price from PrecioUnitario; it does not refresh the total shown.
     */
    private void DeseleccionarCaracteristicasPorTipo(int TipoCaracteristicaID){

        if(lstSelectedCaracteristicaBE != null){

            int cantCaracteristicaSeleccionadas = lstSelectedCaracteristicaBE.size();

            for(int updIndex = 0; updIndex < cantCaracteristicaSeleccionadas; updIndex++){
                CaracteristicaProductoBE objCaracteristicaProducto = lstSelectedCaracteristicaBE.get(updIndex);

                if(objCaracteristicaProducto.TipoCaracteristicaID == TipoCaracteristicaID){

                    PrecioUnitario -= objCaracteristicaProducto.Precio;
                    lstSelectedCaracteristicaBE.remove(updIndex);

                    // After removing, the next entry has moved into this index, so the index and
                    // the bound are both stepped back to avoid skipping it.
                    updIndex--;
                    cantCaracteristicaSeleccionadas--;

                    if(lstSelectedCaracteristicaBE.size() == 0){
                        break;
                    }
                }
            }
        }

    }

}
