package data.testresult;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Access to the test_result table; every call runs when subscribed (callers subscribe on io).
 */
@Dao
public interface TestResultDao {
    @Insert
    Completable insert(TestResult testResult);

    @Delete
    Completable delete(TestResult testResult);

    @Query("DELETE FROM test_result")
    Completable deleteAll();

    /** Newest first. */
    @Query("SELECT * FROM test_result ORDER BY test_time DESC")
    Single<List<TestResult>> getAll();
}
