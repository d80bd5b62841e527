package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CountryDao {
    @Query("SELECT * FROM countries")
    suspend fun getAllCountries(): List<CountryWrapper>

    @Query("SELECT * FROM countries_info")
    suspend fun getAllCountriesInfo(): List<CountryInfoWrapper>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCountries(countries: List<CountryWrapper>): List<Long>

    @Query("DELETE FROM countries")
    suspend fun deleteAllCountries(): Int

    @Query("DELETE FROM countries_info")
    suspend fun deleteAllCountriesInfo(): Int

    // Drops the rows that hold no country, which the readers skip anyway.
    @Query("DELETE FROM countries WHERE country_json IS NULL OR country_json = ''")
    suspend fun refreshCountries(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCountriesInfo(countriesInfo: List<CountryInfoWrapper>): List<Long>
}
