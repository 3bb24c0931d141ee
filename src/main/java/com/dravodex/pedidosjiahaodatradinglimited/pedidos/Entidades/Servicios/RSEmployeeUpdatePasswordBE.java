/*
 * Response type that extends RespuestaServicioBE with one public EmpleadoBE field, null until set.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;

public class RSEmployeeUpdatePasswordBE extends RespuestaServicioBE {
    public EmpleadoBE empleadoBE;
}
