/*
 * Keeps the signed-in employee's session in an app-private SharedPreferences file, one key per
 * field, so any screen can read it back through a new SessionManager built from a Context. Writes
 * go through one editor made in the constructor, and each writing method commits synchronously
 * before returning. Getters return 0 or an empty string for keys never stored. The login and
 * register paths fill the same keys except email, and Salir wipes every key in the file.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;

public class SessionManager {
    // Shared Preferences

    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "Android";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    private static final String KEY_USERID = "UsuarioID";

    private static final String KEY_CORREO = "Correo";

    private static final String KEY_NOMBRE = "Nombre";

    private static final String KEY_PAISID = "PaisID";

    private static final String KEY_SECTORID = "SectorID";

    private static final String KEY_EMPRESANOMBRE = "EmpresaNombre";

    private static final String KEY_NUMERO_FRAGMENTO = "NumeroFragmento";

    private static final String KEY_IDIOMA = "Idioma";

    private static final String KEY_TELEFONO = "Telefono";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file; every instance
        // opened with the same name sees the same data.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // The editor is kept and reused, so a value put without commit would be written by the
        // next commit from any method of this instance.
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(EmpleadoBE Empleado) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing user id in pref
        editor.putInt(KEY_USERID, Empleado.EmpleadoID);

        editor.putString(KEY_CORREO, Empleado.Email);

        editor.putString(KEY_NOMBRE, Empleado.Nombre);

        editor.putInt(KEY_PAISID, Empleado.PaisID);

        editor.putInt(KEY_SECTORID, Empleado.SectorID);

        editor.putString(KEY_EMPRESANOMBRE, Empleado.NombreEmpresa);

        editor.putString(KEY_TELEFONO, Empleado.Telefono);

        // commit changes
        editor.commit();
    }

    /**
     * Unlike createLoginSession, no email is written here, so getEmail keeps returning whatever
     * value an earlier session left, or an empty string if none.
     */
    public void createRegisterSession(EmpleadoBE Empleado) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing user id in pref
        editor.putInt(KEY_USERID, Empleado.EmpleadoID);


        editor.putString(KEY_NOMBRE, Empleado.Nombre);

        editor.putInt(KEY_PAISID, Empleado.PaisID);

        editor.putInt(KEY_SECTORID, Empleado.SectorID);

        editor.putString(KEY_EMPRESANOMBRE, Empleado.NombreEmpresa);

        editor.putString(KEY_TELEFONO, Empleado.Telefono);

        // commit changes
        editor.commit();
    }

    /**
     * Returns the stored login status
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }



    public int getUserID() {
       // With nothing stored this gives 0, which is indistinguishable from a real ID of 0.
       return pref.getInt(KEY_USERID, 0);
    }

    public String getEmail() {
        return pref.getString(KEY_CORREO,"");
    }


    public int getPaisID() {
        return pref. getInt(KEY_PAISID,0);
    }

    public int getSectorID() {

        return pref.getInt(KEY_SECTORID,0);
    }

    public String getNombreEmpleado() {
        return pref.getString(KEY_NOMBRE,"");
    }

    public String getNombreEmpresa() {
        return pref.getString(KEY_EMPRESANOMBRE,"");
    }

    public int getNumeroFragmento() {
        return pref.getInt(KEY_NUMERO_FRAGMENTO,0);
    }

    /**
     * Not touched by either create method, so the stored number outlives a new login and only
     * Salir resets it to the default 0.
     */
    public void setNumeroFragmento(int Numero) {
        editor.putInt(KEY_NUMERO_FRAGMENTO, Numero);
        editor.commit();
    }

    public String getIdioma() {
        return pref.getString(KEY_IDIOMA,"");
    }
    public String getTelefono() {
        return pref.getString(KEY_TELEFONO,"");
    }

    public void setIdioma(String idioma) {
        editor.putString(KEY_IDIOMA, idioma);
        editor.commit();
    }




    /**
     * Clears all session data
     **/

    public void Salir(){
        // clear() drops every key in this preferences file, including Idioma and NumeroFragmento,
        // not just the login fields.
        editor.clear();
        editor.commit();
    }

}
