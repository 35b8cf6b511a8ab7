package com.galvimex.rxmaster;

import android.app.Application;

import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.util.PreferenceUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

/**
 * Base Application of the club apps: sets up the settings and the API client, then loads the
 * club's tournaments once per start (they are stored by the API manager).
 */
public class SportfiveRxApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    PreferenceUtils.init(this);
    SportfiveApi.init(this);
    SportfiveApi.getMediaCenterApiManager().getClubTournaments()
        .subscribe(new DisposableSingleObserver<List<ClubTournament>>() {
          @Override
          public void onSuccess(List<ClubTournament> clubTournaments) {
          }

          @Override
          public void onError(Throwable e) {
            // The tournaments stored at an earlier start stay in use.
          }
        });
  }

  /**
   * Disposes the given subscription; null is allowed.
   */
  public static void releaseDisposable(Disposable disposable) {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }
}
