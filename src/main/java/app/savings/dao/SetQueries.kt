/*
 * Declares getAll, returning a list of SetSaving rows.
 */
package app.savings.dao

import app.saving.SetSaving

interface SetQueries {
    fun getAll(): List<SetSaving>
}
