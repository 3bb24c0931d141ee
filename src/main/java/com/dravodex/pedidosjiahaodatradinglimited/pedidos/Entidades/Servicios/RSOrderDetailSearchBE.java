/*
 * Response type holding an ArrayList of DetallePedidoBE plus an int ultimoPedidoDetalleID, which
 * defaults to zero when unset.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.DetallePedidoBE;

import java.util.ArrayList;

public class RSOrderDetailSearchBE extends RespuestaServicioBE {
    public ArrayList<DetallePedidoBE> lstDetallePedidoBE;
    public int ultimoPedidoDetalleID;
}
