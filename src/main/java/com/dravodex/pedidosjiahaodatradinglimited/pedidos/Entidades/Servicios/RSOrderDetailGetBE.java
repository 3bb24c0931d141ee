/*
 * Response type that extends RespuestaServicioBE with one public DetallePedidoBE field, initially
 * null.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.DetallePedidoBE;

public class RSOrderDetailGetBE extends RespuestaServicioBE {
    public DetallePedidoBE detallePedidoBE;
}
