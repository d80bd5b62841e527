package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MenuTariffDao {
    @Query("SELECT * FROM tariffs")
    suspend fun getAllTariffs(): List<TariffWrapper>

    @Query("DELETE FROM menu_clicks")
    suspend fun deleteAllMenuClicks(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTariffs(tariffs: List<TariffWrapper>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMenuClick(menuClick: MenuClick): Long

    @Query("SELECT * FROM menu_clicks WHERE city_id =:cityId")
    suspend fun getMenuClicksByCity(cityId: Int): List<MenuClick>

    @Query("DELETE FROM tariffs")
    suspend fun deleteAllTariffs(): Int
}
