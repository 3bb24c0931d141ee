/*
 * Builds a dialog that adds a product, with its chosen characteristics and a typed quantity, to an
 * order picked from a spinner. The spinner's first entry is a "new order" placeholder with ID -1,
 * followed by the orders passed in. On continue, a placeholder pick first runs CreateOrder_Task to
 * register an order, whose success then starts CreateOrderDetail_Task; a real order goes straight
 * to the detail task. The Cargando flag is set while either task runs and blocks both buttons, and
 * the dialog closes only after a detail is registered.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.CaracteristicaProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderDetailRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderDetailService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderService;

import java.util.ArrayList;
import java.util.List;

public class AgregarProductoProveedorDialog extends Dialog {

    private List<PedidoBE> lstPedidoBE;
    private List<CaracteristicaProductoBE> lstCaracteristicaBE;
    private ProductoBE productoBE;
    private PedidoBE pedidoBE;
    private Activity activity;
    private ArrayAdapter<PedidoBE> adapter;
    private Integer PedidoID;
    private ProgressDialog progress;
    private EditText etCantidad;
    private Button btnCancelar, btnContinuar;
    private Spinner spOrdenes;
    /**
     * True from a task's onPreExecute until its result is handled; while set, both buttons ignore
     * clicks.
     */
    private Boolean Cargando = false;

    public AgregarProductoProveedorDialog(@NonNull Context context, Activity activity, List<PedidoBE> lstPedidosActuales, ProductoBE productoBE, List<CaracteristicaProductoBE> lstCaracteristicaBE) {
        super(context);
        this.activity = activity;
        this.productoBE = productoBE;
        this.lstCaracteristicaBE = lstCaracteristicaBE;

        // ID -1 marks the placeholder entry for creating a new order, and the click handler checks
        // for it.
        this.lstPedidoBE = new ArrayList<>();

        PedidoBE objPedido = new PedidoBE();
        objPedido.setPedidoID(-1);
        objPedido.setNombre("Crear nueva orden");

        lstPedidoBE.add(objPedido);

        if(lstPedidosActuales != null){
            lstPedidoBE.addAll(lstPedidosActuales);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agregarproductoproveedor);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        etCantidad = (EditText) findViewById(R.id.etCantidad);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnContinuar = (Button) findViewById(R.id.btnContinuar);
        spOrdenes = (Spinner) findViewById(R.id.spOrdenes);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Cargando){
                    dismiss();
                }
            }
        });

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!Cargando){
                    if(ValidarCampos()){

                        PedidoBE objPedidoBESelected = (PedidoBE) spOrdenes.getSelectedItem();
                        // Either -1 for the placeholder or the ID of an existing order.
                        PedidoID = objPedidoBESelected.getPedidoID();
                        // An order this dialog already made, whose detail then failed, is used
                        // again rather than made anew.
                        if(PedidoID == -1 && pedidoBE != null){
                            PedidoID = pedidoBE.getPedidoID();
                        }

                        // Still -1 means no order exists yet, so one is created first and the
                        // detail task is started from its result.
                        if(PedidoID == -1){
                            CreateOrder_Task objCreateOrder_Task = new CreateOrder_Task();
                            objCreateOrder_Task.execute();
                        }else{
                            CreateOrderDetail_Task objCreateOrderDetail_Task = new CreateOrderDetail_Task();
                            objCreateOrderDetail_Task.execute();
                        }
                    }
                }
            }
        });

        ArrayAdapter<PedidoBE> objDataAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, lstPedidoBE);
        objDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spOrdenes.setAdapter(objDataAdapter);
        if(lstPedidoBE.size() > 0){
            // Preselects the last entry, which is the last order passed in, or the placeholder
            // when none was given.
            spOrdenes.setSelection(lstPedidoBE.size()-1);
        }
    }

    /**
     * Only checks that the quantity text is non-empty; text such as "abc" passes here and is later
     * sent as 0 by ObtenerCantidad.
     */
    private Boolean ValidarCampos(){

        Boolean Valido = false;

        if(etCantidad.getText() != null){
            if(!etCantidad.getText().toString().isEmpty()){
                Valido = true;
            }else {
                Toast.makeText(getContext(), activity.getString(R.string.texto_ventana_agregarproducto), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getContext(), activity.getString(R.string.texto_ventana_agregarproducto), Toast.LENGTH_SHORT).show();
        }

        return Valido;
    }

    /**
     * Returns the trimmed quantity as an int, or 0 when it is empty or does not parse.
     */
    private Integer ObtenerCantidad(){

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

    private class CreateOrderDetail_Task extends AsyncTask<Void, Void, RSOrderDetailRegisterBE> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando = true;

            progress = ProgressDialog.show(activity, activity.getResources().getString(R.string.msj_actualizando), activity.getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected RSOrderDetailRegisterBE doInBackground(Void... params) {

            OrderDetailService objOrderDetailService = new OrderDetailService(activity);
            return objOrderDetailService.Register(PedidoID, productoBE.getProductoID(), ObtenerCantidad(), lstCaracteristicaBE);
        }

        @Override
        protected void onPostExecute(RSOrderDetailRegisterBE response) {
            if (response != null) {

                // Identificador 1 means the detail was registered; only then is the dialog closed,
                // and any other value shows the service message and keeps the dialog open for
                // another try.
                if (response.Identificador == 1) {
                    progress.dismiss();
                    Toast.makeText(activity, activity.getResources().getString(R.string.producto_agregado), Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Toast.makeText(activity, response.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }

            }else{
                progress.dismiss();
            }

            Cargando = false;
        }
    }

    private class CreateOrder_Task extends AsyncTask<Void, Void, RSOrderRegisterBE> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando = true;

            progress = ProgressDialog.show(activity, activity.getResources().getString(R.string.msj_actualizando), activity.getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected RSOrderRegisterBE doInBackground(Void... params) {
            OrderService objOrderService = new OrderService(activity);
            return objOrderService.Register();
        }

        @Override
        protected void onPostExecute(RSOrderRegisterBE response) {
            if (response != null) {

                if (response.Identificador == 1) {

                    // Kept so that a later retry on the placeholder reuses this order when its
                    // detail step fails.
                    pedidoBE = response.pedidoBE;
                    PedidoID = pedidoBE.getPedidoID();

                    // Cleared before the detail task starts; that task sets it again in its own
                    // onPreExecute.
                    Cargando = false;
                    progress.dismiss();

                    CreateOrderDetail_Task objCreateOrderDetail_Task = new CreateOrderDetail_Task();
                    objCreateOrderDetail_Task.execute();

                } else {
                    // Failure just closes the progress dialog; PedidoID keeps the value -1 from
                    // the click, so the next continue tries to create the order again.
                    Cargando = false;
                    progress.dismiss();
                }

            }else{
                Cargando = false;
                progress.dismiss();
            }
        }

    }
}
