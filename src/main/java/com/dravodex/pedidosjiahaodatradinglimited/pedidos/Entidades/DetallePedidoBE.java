/*
 * Holds one order line made of an ID, a quantity and a ProductoBE, filled either by the
 * three-argument constructor or by setters after the empty one.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

/**
 * Unlike PedidoBE and ProductoBE, this class does not implement Serializable.
 */
public class DetallePedidoBE{


    private  int DetallePedidoID;
    private int Cantidad;
    private ProductoBE productoBE;


    public DetallePedidoBE(){


    }

    public DetallePedidoBE(int detallePedidoID, int cantidad, ProductoBE productoBE) {
        DetallePedidoID = detallePedidoID;
        Cantidad = cantidad;
        // The product is kept by reference, so later changes to that ProductoBE object show
        // through this line.
        this.productoBE = productoBE;
    }

    public int getDetallePedidoID() {
        return DetallePedidoID;
    }

    public void setDetallePedidoID(int detallePedidoID) {
        DetallePedidoID = detallePedidoID;
    }

    public int getCantidad() {
        return Cantidad;
    }

    public void setCantidad(int cantidad) {
        Cantidad = cantidad;
    }

    public ProductoBE getProductoBE() {
        return productoBE;
    }

    public void setProductoBE(ProductoBE productoBE) {
        this.productoBE = productoBE;
    }
}
