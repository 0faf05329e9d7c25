/*
 * Builds and wires the app's object graph with Dagger and Hilt. One application-scope component
 * owns every shared client, database, repository and service, and it makes child components on
 * demand through small builders: retained activity, activity, fragment, view, ViewModel and
 * service components. Each child keeps references to its parents and reads shared objects from the
 * application component rather than building its own. Application-scope objects sit behind
 * DoubleCheck providers, so nothing is built until it is first requested, and from then on that
 * one instance is reused; ViewModel providers build a new instance on every call. Integer ids pick
 * the construction branch a SwitchingProvider runs, so each field's id must match the case that
 * builds its type.
 */
package info.garteria.app2;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import info.garteria.app2.data.DirectoryConfig;
import info.garteria.app2.data.EncryptedSessionManager;
import info.garteria.app2.data.UrlProvider;
import info.garteria.app2.data.local.YpitDatabase;
import info.garteria.app2.data.local.dao.ConversationDao;
import info.garteria.app2.data.local.dao.DownloadJobDao;
import info.garteria.app2.data.local.dao.HomeBoardDao;
import info.garteria.app2.data.local.dao.HomePinDao;
import info.garteria.app2.data.local.dao.MediaItemDao;
import info.garteria.app2.data.local.dao.MessageDao;
import info.garteria.app2.data.local.dao.PlaylistDao;
import info.garteria.app2.data.local.dao.PostDao;
import info.garteria.app2.data.local.dao.UserDao;
import info.garteria.app2.di.AppModule_ProvideApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideBankingApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideBroadcastApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideCameraApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideCloudApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideCryptoWalletApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideDataStoreFactory;
import info.garteria.app2.di.AppModule_ProvideDexApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideEncryptedSessionManagerFactory;
import info.garteria.app2.di.AppModule_ProvideExplorerApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideFirmamentApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideFirmamentRepositoryFactory;
import info.garteria.app2.di.AppModule_ProvideFirmamentRetrofitFactory;
import info.garteria.app2.di.AppModule_ProvideFriendsApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideGeocodingApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideGeocodingRetrofitFactory;
import info.garteria.app2.di.AppModule_ProvideGovernanceApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideGraphHopperApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideGraphHopperRetrofitFactory;
import info.garteria.app2.di.AppModule_ProvideGsonFactory;
import info.garteria.app2.di.AppModule_ProvideLendingApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideMapApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideMerchantApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideMqttManagerFactory;
import info.garteria.app2.di.AppModule_ProvideNotificationHandlerFactory;
import info.garteria.app2.di.AppModule_ProvideObsRetrofitFactory;
import info.garteria.app2.di.AppModule_ProvideOfflineSkyDataProviderFactory;
import info.garteria.app2.di.AppModule_ProvideOkHttpClientFactory;
import info.garteria.app2.di.AppModule_ProvideScriptsApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideScriptsRetrofitFactory;
import info.garteria.app2.di.AppModule_ProvideSecureOkHttpFactoryFactory;
import info.garteria.app2.di.AppModule_ProvideServletRetrofitFactory;
import info.garteria.app2.di.AppModule_ProvideStakingApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideTvHeadendApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideTvHeadendRetrofitFactory;
import info.garteria.app2.di.AppModule_ProvideUpdateManagerFactory;
import info.garteria.app2.di.AppModule_ProvideVehicleApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideVoIPApiServiceFactory;
import info.garteria.app2.di.AppModule_ProvideVoIPRetrofitFactory;
import info.garteria.app2.di.AppModule_ProvideVpnManagerFactory;
import info.garteria.app2.di.AppModule_ProvideWebSocketManagerFactory;
import info.garteria.app2.di.AppModule_ProvideYpitWifiManagerFactory;
import info.garteria.app2.di.DatabaseModule_ProvideConversationDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvideDownloadJobDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvideDownloadJobRepositoryFactory;
import info.garteria.app2.di.DatabaseModule_ProvideFeedRepositoryWithCacheFactory;
import info.garteria.app2.di.DatabaseModule_ProvideHomeBoardDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvideHomePinDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvideHomeRepositoryFactory;
import info.garteria.app2.di.DatabaseModule_ProvideMediaItemDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvideMediaRepositoryWithCacheFactory;
import info.garteria.app2.di.DatabaseModule_ProvideMessageDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvideMessagingRepositoryWithCacheFactory;
import info.garteria.app2.di.DatabaseModule_ProvidePlaylistDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvidePostDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvideUserDaoFactory;
import info.garteria.app2.di.DatabaseModule_ProvideYpitDatabaseFactory;
import info.garteria.app2.di.VideoRoomModule_ProvideVideoRetrofitFactory;
import info.garteria.app2.di.VideoRoomModule_ProvideVideoRoomApiServiceFactory;
import info.garteria.app2.di.WeatherModule_ProvideWeatherApiServiceFactory;
import info.garteria.app2.di.WeatherModule_ProvideWeatherRetrofitFactory;
import info.garteria.app2.network.AgentWebSocketManager;
import info.garteria.app2.network.ApiService;
import info.garteria.app2.network.AuthInterceptor;
import info.garteria.app2.network.BankingApiService;
import info.garteria.app2.network.BroadcastApiService;
import info.garteria.app2.network.CameraApiService;
import info.garteria.app2.network.CloudApiService;
import info.garteria.app2.network.CryptoWalletApiService;
import info.garteria.app2.network.DexApiService;
import info.garteria.app2.network.ExplorerApiService;
import info.garteria.app2.network.FirmamentApiService;
import info.garteria.app2.network.FriendsApiService;
import info.garteria.app2.network.GeocodingApiService;
import info.garteria.app2.network.GovernanceApiService;
import info.garteria.app2.network.GraphHopperApiService;
import info.garteria.app2.network.HFRadioModem;
import info.garteria.app2.network.IonosphereRequestInterceptor;
import info.garteria.app2.network.LendingApiService;
import info.garteria.app2.network.MapApiService;
import info.garteria.app2.network.MerchantApiService;
import info.garteria.app2.network.ScriptsApiService;
import info.garteria.app2.network.SecureOkHttpFactory;
import info.garteria.app2.network.StakingApiService;
import info.garteria.app2.network.TransportInterceptor;
import info.garteria.app2.network.TransportManager;
import info.garteria.app2.network.TvHeadendApiService;
import info.garteria.app2.network.VehicleApiService;
import info.garteria.app2.network.VideoRoomApiService;
import info.garteria.app2.network.VoIPApiService;
import info.garteria.app2.network.WeatherApiService;
import info.garteria.app2.network.WebSocketManager;
import info.garteria.app2.repository.AuthRepository;
import info.garteria.app2.repository.BankingRepository;
import info.garteria.app2.repository.CameraRepository;
import info.garteria.app2.repository.CloudRepository;
import info.garteria.app2.repository.DexRepository;
import info.garteria.app2.repository.DownloadJobRepository;
import info.garteria.app2.repository.DroneRepository;
import info.garteria.app2.repository.ExplorerRepository;
import info.garteria.app2.repository.FeedRepositoryWithCache;
import info.garteria.app2.repository.FirmamentRepository;
import info.garteria.app2.repository.FollowersRepository;
import info.garteria.app2.repository.FriendsRepository;
import info.garteria.app2.repository.GovernanceRepository;
import info.garteria.app2.repository.HFTrackingRepository;
import info.garteria.app2.repository.HomeRepository;
import info.garteria.app2.repository.LendingRepository;
import info.garteria.app2.repository.LiveTvRepository;
import info.garteria.app2.repository.LocationSharingRepository;
import info.garteria.app2.repository.MapRepository;
import info.garteria.app2.repository.MediaRepository;
import info.garteria.app2.repository.MediaRepositoryWithCache;
import info.garteria.app2.repository.MerchantRepository;
import info.garteria.app2.repository.MessagingRepositoryWithCache;
import info.garteria.app2.repository.NotificationRepository;
import info.garteria.app2.repository.RadioRepository;
import info.garteria.app2.repository.SettingsRepository;
import info.garteria.app2.repository.StakingRepository;
import info.garteria.app2.repository.SubscriptionsRepository;
import info.garteria.app2.repository.VehicleRepository;
import info.garteria.app2.repository.VideoRoomRepository;
import info.garteria.app2.repository.VoIPRepository;
import info.garteria.app2.repository.WalletRepository;
import info.garteria.app2.repository.WeatherRepository;
import info.garteria.app2.service.CameraStreamService;
import info.garteria.app2.service.CameraStreamService_MembersInjector;
import info.garteria.app2.service.HFRadioService;
import info.garteria.app2.service.HFRadioService_MembersInjector;
import info.garteria.app2.service.MqttManager;
import info.garteria.app2.service.MqttMessagingService;
import info.garteria.app2.service.MqttMessagingService_MembersInjector;
import info.garteria.app2.service.NavigationTtsService;
import info.garteria.app2.service.YpitMediaService;
import info.garteria.app2.service.YpitMediaService_MembersInjector;
import info.garteria.app2.ui.CloudShareReceiverActivity;
import info.garteria.app2.ui.CloudShareReceiverActivity_MembersInjector;
import info.garteria.app2.ui.screens.IonosphereViewModel;
import info.garteria.app2.ui.screens.IonosphereViewModel_HiltModules;
import info.garteria.app2.ui.skyview.OfflineSkyDataProvider;
import info.garteria.app2.update.UpdateManager;
import info.garteria.app2.util.LocationManager;
import info.garteria.app2.util.NotificationHandler;
import info.garteria.app2.util.VpnManager;
import info.garteria.app2.util.YpitWifiManager;
import info.garteria.app2.viewmodels.AgentViewModel;
import info.garteria.app2.viewmodels.AgentViewModel_HiltModules;
import info.garteria.app2.viewmodels.AuthViewModel;
import info.garteria.app2.viewmodels.AuthViewModel_HiltModules;
import info.garteria.app2.viewmodels.BankingViewModel;
import info.garteria.app2.viewmodels.BankingViewModel_HiltModules;
import info.garteria.app2.viewmodels.CameraMonitorViewModel;
import info.garteria.app2.viewmodels.CameraMonitorViewModel_HiltModules;
import info.garteria.app2.viewmodels.CameraStreamViewModel;
import info.garteria.app2.viewmodels.CameraStreamViewModel_HiltModules;
import info.garteria.app2.viewmodels.CloudViewModel;
import info.garteria.app2.viewmodels.CloudViewModel_HiltModules;
import info.garteria.app2.viewmodels.DexViewModel;
import info.garteria.app2.viewmodels.DexViewModel_HiltModules;
import info.garteria.app2.viewmodels.DroneViewModel;
import info.garteria.app2.viewmodels.DroneViewModel_HiltModules;
import info.garteria.app2.viewmodels.ExplorerViewModel;
import info.garteria.app2.viewmodels.ExplorerViewModel_HiltModules;
import info.garteria.app2.viewmodels.FirmamentViewModel;
import info.garteria.app2.viewmodels.FirmamentViewModel_HiltModules;
import info.garteria.app2.viewmodels.FriendsViewModel;
import info.garteria.app2.viewmodels.FriendsViewModel_HiltModules;
import info.garteria.app2.viewmodels.GovernanceViewModel;
import info.garteria.app2.viewmodels.GovernanceViewModel_HiltModules;
import info.garteria.app2.viewmodels.HFTrackingViewModel;
import info.garteria.app2.viewmodels.HFTrackingViewModel_HiltModules;
import info.garteria.app2.viewmodels.HomeBoardViewModel;
import info.garteria.app2.viewmodels.HomeBoardViewModel_HiltModules;
import info.garteria.app2.viewmodels.LendingViewModel;
import info.garteria.app2.viewmodels.LendingViewModel_HiltModules;
import info.garteria.app2.viewmodels.LiveTvViewModel;
import info.garteria.app2.viewmodels.LiveTvViewModel_HiltModules;
import info.garteria.app2.viewmodels.LocationSharingViewModel;
import info.garteria.app2.viewmodels.LocationSharingViewModel_HiltModules;
import info.garteria.app2.viewmodels.MapViewModel;
import info.garteria.app2.viewmodels.MapViewModel_HiltModules;
import info.garteria.app2.viewmodels.MediaViewModel;
import info.garteria.app2.viewmodels.MediaViewModel_HiltModules;
import info.garteria.app2.viewmodels.MerchantViewModel;
import info.garteria.app2.viewmodels.MerchantViewModel_HiltModules;
import info.garteria.app2.viewmodels.MessagingViewModel;
import info.garteria.app2.viewmodels.MessagingViewModel_HiltModules;
import info.garteria.app2.viewmodels.NetworkViewModel;
import info.garteria.app2.viewmodels.NetworkViewModel_HiltModules;
import info.garteria.app2.viewmodels.NotificationBadgeViewModel;
import info.garteria.app2.viewmodels.NotificationBadgeViewModel_HiltModules;
import info.garteria.app2.viewmodels.NotificationsViewModel;
import info.garteria.app2.viewmodels.NotificationsViewModel_HiltModules;
import info.garteria.app2.viewmodels.RadioViewModel;
import info.garteria.app2.viewmodels.RadioViewModel_HiltModules;
import info.garteria.app2.viewmodels.SettingsViewModel;
import info.garteria.app2.viewmodels.SettingsViewModel_HiltModules;
import info.garteria.app2.viewmodels.SocialFeedViewModel;
import info.garteria.app2.viewmodels.SocialFeedViewModel_HiltModules;
import info.garteria.app2.viewmodels.SubscriptionsViewModel;
import info.garteria.app2.viewmodels.SubscriptionsViewModel_HiltModules;
import info.garteria.app2.viewmodels.TvPlayerViewModel;
import info.garteria.app2.viewmodels.TvPlayerViewModel_HiltModules;
import info.garteria.app2.viewmodels.UpdateViewModel;
import info.garteria.app2.viewmodels.UpdateViewModel_HiltModules;
import info.garteria.app2.viewmodels.UserProfileViewModel;
import info.garteria.app2.viewmodels.UserProfileViewModel_HiltModules;
import info.garteria.app2.viewmodels.VehicleViewModel;
import info.garteria.app2.viewmodels.VehicleViewModel_HiltModules;
import info.garteria.app2.viewmodels.VideoRoomViewModel;
import info.garteria.app2.viewmodels.VideoRoomViewModel_HiltModules;
import info.garteria.app2.viewmodels.VoIPViewModel;
import info.garteria.app2.viewmodels.VoIPViewModel_HiltModules;
import info.garteria.app2.viewmodels.WalletViewModel;
import info.garteria.app2.viewmodels.WalletViewModel_HiltModules;
import info.garteria.app2.viewmodels.WeatherViewModel;
import info.garteria.app2.viewmodels.WeatherViewModel_HiltModules;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Outer holder for the whole graph. Its only public entry is builder(), and every component and
 * builder is a private nested class reached from there. Code outside this class sees only the
 * YpitApplication_HiltComponents types that these classes extend or implement.
 */
public final class DaggerYpitApplication_HiltComponents_SingletonC {
  /**
   * Private so that the holder is never instantiated. Everything is reached through the static
   * builder() method.
   */
  private DaggerYpitApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call. Two builders, or two build() calls on one builder, produce
   * two separate SingletonCImpl graphs, each with its own singletons and its own database and HTTP
   * client objects.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single module the graph cannot build itself. Many providers below need the
   * application Context, and they fetch it from this module on each call instead of from a cached
   * provider.
   */
  public static final class Builder {
    /**
     * Stays null until the setter runs, and build() refuses to continue while it is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on a null argument, so a missing
     * module fails at the call site and not later inside a provider. Calling the setter again
     * replaces the earlier module, because only the last assignment is kept.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException naming ApplicationContextModule if the setter was never called.
     * The SingletonCImpl constructor only stores providers, so build() itself creates no clients,
     * repositories or database objects; those appear on the first get() that needs them.
     */
    public YpitApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Makes the component that lives across configuration changes of one activity. It starts with
   * the singleton reference fixed and needs a SavedStateHandleHolder before build().
   */
  private static final class ActivityRetainedCBuilder implements YpitApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Null until the setter is called; build() checks it first.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Rejects null with NullPointerException, then returns this builder so the calls can be
     * chained.
     */
    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Each call creates a distinct ActivityRetainedCImpl, and each one gets its own
     * ActivityRetainedLifecycle provider. The holder is validated here, and the constructor
     * receives it but does not store it.
     */
    @Override
    public YpitApplication_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds one activity component under a fixed retained component.
   * ActivityRetainedCImpl.activityComponentBuilder() supplies both parents, so every activity
   * component made from this builder shares that retained scope and the singleton above it.
   */
  private static final class ActivityCBuilder implements YpitApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    /**
     * Parent references are fixed at construction. Only the Activity is supplied later, through
     * the setter.
     */
    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Rejects a null Activity right away, so build() only ever sees a non-null value or the unset
     * state.
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Requires that activity() was called; otherwise checkBuilderRequirement throws
     * IllegalStateException naming Activity. The new ActivityCImpl receives the Activity but keeps
     * only the two parent references.
     */
    @Override
    public YpitApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Carries the whole parent chain so that the fragment component can pass it on unchanged to any
   * view components it builds. It is created only by ActivityCImpl.fragmentComponentBuilder().
   */
  private static final class FragmentCBuilder implements YpitApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Null is rejected here with NullPointerException. A second call replaces the stored fragment.
     */
    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Fails with IllegalStateException if no fragment was set. It then hands all three parents to
     * the new FragmentCImpl.
     */
    @Override
    public YpitApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * The deepest builder in the chain. It needs a View, plus the fragment component that created it
   * through viewWithFragmentComponentBuilder(), and keeps all four ancestors for the component it
   * builds.
   */
  private static final class ViewWithFragmentCBuilder implements YpitApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    /**
     * Stores the View after a null check. Calling the setter again replaces it.
     */
    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Throws IllegalStateException naming View if view() was never called. It then builds the
     * component with the full four-level ancestry.
     */
    @Override
    public YpitApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds a view component directly under an activity. Unlike ViewWithFragmentCBuilder, it
   * carries no FragmentCImpl, so views made here have only activity-level ancestors.
   */
  private static final class ViewCBuilder implements YpitApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Rejects null at once, so the requirement check in build() only has to detect the unset case.
     */
    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Requires a View before building, and passes the three parents through unchanged.
     */
    @Override
    public YpitApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * ActivityCImpl makes a fresh instance for each ViewModel component request. Both setters must
   * be called before build(). The requirement checks run in order, so a builder missing both
   * values reports SavedStateHandle first.
   */
  private static final class ViewModelCBuilder implements YpitApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * This handle is later read by the HomeBoardViewModel, SocialFeedViewModel and
     * UserProfileViewModel cases. Each of those ViewModels therefore gets the handle of the
     * component that built it.
     */
    private SavedStateHandle savedStateHandle;

    /**
     * Required by build(), but ViewModelCImpl receives it only as a constructor argument and keeps
     * no field for it.
     */
    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Null check first, then assignment; returns this builder for chaining with
     * viewModelLifecycle().
     */
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    /**
     * Null check first, then assignment. The order in which the two setters are called does not
     * matter.
     */
    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Both requirement checks must pass before ViewModelCImpl is constructed. Its constructor sets
     * up all 37 ViewModel providers for the new component.
     */
    @Override
    public YpitApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Service components hang directly off the singleton, with no activity levels between, because
   * an Android service is not tied to an activity. Only the singleton reference is carried.
   */
  private static final class ServiceCBuilder implements YpitApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Rejects a null Service and stores the one passed, replacing any earlier value.
     */
    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    /**
     * Throws IllegalStateException naming Service if it was never set. The new ServiceCImpl
     * receives the service but stores only the singleton reference.
     */
    @Override
    public YpitApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * View component under a fragment. It stores its four ancestors but declares no bindings or
   * injection methods of its own.
   */
  private static final class ViewWithFragmentCImpl extends YpitApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    /**
     * The View argument is accepted but not kept. Only the ancestor references end up in fields.
     */
    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Per-fragment component. It builds no ViewModel factory of its own and forwards to its
   * activity's factory, so a fragment and its host activity use the same ViewModel key set and
   * builder path.
   */
  private static final class FragmentCImpl extends YpitApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self reference, handed to each ViewWithFragmentCBuilder as the fragment parent.
     */
    private final FragmentCImpl fragmentCImpl = this;

    /**
     * Keeps the three parents; the Fragment argument itself is not stored.
     */
    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to ActivityCImpl, which builds a new InternalFactoryFactory on each call. Nothing
     * is cached at fragment level, so every call here also yields a fresh factory.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Each call returns a new builder bound to this fragment and its parents. The View comes later
     * through the builder's view() setter.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * View component directly under an activity. It holds its three ancestors and declares no
   * bindings of its own.
   */
  private static final class ViewCImpl extends YpitApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    /**
     * The View parameter is not stored; only the ancestor references are kept.
     */
    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Per-activity component. It injects CloudShareReceiverActivity, reports which ViewModel classes
   * this graph can create, and makes builders for fragment, view and ViewModel components. Each
   * builder is tied to this activity's retained parent, so the ViewModels created here belong to
   * that retained scope.
   */
  private static final class ActivityCImpl extends YpitApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self reference, passed as the activity parent to the fragment and view builders.
     */
    private final ActivityCImpl activityCImpl = this;

    /**
     * Keeps the singleton and retained parents. The Activity argument is not stored.
     */
    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    /**
     * Forwards to the private helper, which sets the one injected member and returns the same
     * instance.
     */
    @Override
    public void injectCloudShareReceiverActivity(CloudShareReceiverActivity cloudShareReceiverActivity) {
      injectCloudShareReceiverActivity2(cloudShareReceiverActivity);
    }

    /**
     * Builds a new factory on each call from the current key map and a fresh ViewModelCBuilder.
     * Hilt's default ViewModel factories use the keys to recognise classes this graph can create,
     * and the builder to make a ViewModel component for each one.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Lists the 37 ViewModel classes this graph can build, keyed by fully qualified class name.
     * LazyClassKeyMap matches a Class to its entry by that name, and each value comes from the
     * class's KeyModule. ViewModelCImpl.getHiltViewModelMap must use the same names, because a
     * class listed here but missing there has no provider, and the reverse has a provider that is
     * never reached through these keys.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(37).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_AgentViewModel, AgentViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_AuthViewModel, AuthViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_BankingViewModel, BankingViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_CameraMonitorViewModel, CameraMonitorViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_CameraStreamViewModel, CameraStreamViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_CloudViewModel, CloudViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_DexViewModel, DexViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_DroneViewModel, DroneViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_ExplorerViewModel, ExplorerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_FirmamentViewModel, FirmamentViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_FriendsViewModel, FriendsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_GovernanceViewModel, GovernanceViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_HFTrackingViewModel, HFTrackingViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_HomeBoardViewModel, HomeBoardViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_ui_screens_IonosphereViewModel, IonosphereViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_LendingViewModel, LendingViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_LiveTvViewModel, LiveTvViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_LocationSharingViewModel, LocationSharingViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_MapViewModel, MapViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_MediaViewModel, MediaViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_MerchantViewModel, MerchantViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_MessagingViewModel, MessagingViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_NetworkViewModel, NetworkViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_NotificationBadgeViewModel, NotificationBadgeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_NotificationsViewModel, NotificationsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_RadioViewModel, RadioViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_SettingsViewModel, SettingsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_SocialFeedViewModel, SocialFeedViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_SubscriptionsViewModel, SubscriptionsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_TvPlayerViewModel, TvPlayerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_UpdateViewModel, UpdateViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_UserProfileViewModel, UserProfileViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_VehicleViewModel, VehicleViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_VideoRoomViewModel, VideoRoomViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_VoIPViewModel, VoIPViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_WalletViewModel, WalletViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_WeatherViewModel, WeatherViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * Returns a new ViewModelCBuilder bound to the retained parent. No activity reference is
     * passed in, so a ViewModel component built here cannot reach anything activity-scoped.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Each call gives a new fragment builder carrying this activity and its two ancestors.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Each call gives a new builder for views attached straight to this activity, with no fragment
     * between.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets the cloud repository from the singleton provider, so the activity shares one
     * CloudRepository with CloudViewModel and the public cloudRepository() accessor. The first
     * such get() builds CloudRepository (case 20), which builds CloudApiService (19) on the
     * scripts Retrofit (18) and the shared OkHttpClient.
     */
    private CloudShareReceiverActivity injectCloudShareReceiverActivity2(
        CloudShareReceiverActivity instance) {
      CloudShareReceiverActivity_MembersInjector.injectCloudRepo(instance, singletonCImpl.cloudRepositoryProvider.get());
      return instance;
    }

    /**
     * Holds each ViewModel's fully qualified class name as a string key. The strings must match
     * the real class names exactly, or LazyClassKeyMap never finds the entry for that Class.
     */
    private static final class LazyClassKeyProvider {
      static String info_garteria_app2_viewmodels_WeatherViewModel = "info.garteria.app2.viewmodels.WeatherViewModel";

      static String info_garteria_app2_viewmodels_CloudViewModel = "info.garteria.app2.viewmodels.CloudViewModel";

      static String info_garteria_app2_viewmodels_AuthViewModel = "info.garteria.app2.viewmodels.AuthViewModel";

      static String info_garteria_app2_viewmodels_SubscriptionsViewModel = "info.garteria.app2.viewmodels.SubscriptionsViewModel";

      static String info_garteria_app2_viewmodels_LocationSharingViewModel = "info.garteria.app2.viewmodels.LocationSharingViewModel";

      static String info_garteria_app2_viewmodels_UserProfileViewModel = "info.garteria.app2.viewmodels.UserProfileViewModel";

      static String info_garteria_app2_viewmodels_UpdateViewModel = "info.garteria.app2.viewmodels.UpdateViewModel";

      static String info_garteria_app2_viewmodels_MerchantViewModel = "info.garteria.app2.viewmodels.MerchantViewModel";

      static String info_garteria_app2_viewmodels_DroneViewModel = "info.garteria.app2.viewmodels.DroneViewModel";

      static String info_garteria_app2_viewmodels_SettingsViewModel = "info.garteria.app2.viewmodels.SettingsViewModel";

      static String info_garteria_app2_viewmodels_AgentViewModel = "info.garteria.app2.viewmodels.AgentViewModel";

      static String info_garteria_app2_viewmodels_DexViewModel = "info.garteria.app2.viewmodels.DexViewModel";

      static String info_garteria_app2_viewmodels_VideoRoomViewModel = "info.garteria.app2.viewmodels.VideoRoomViewModel";

      static String info_garteria_app2_viewmodels_MessagingViewModel = "info.garteria.app2.viewmodels.MessagingViewModel";

      static String info_garteria_app2_viewmodels_NotificationBadgeViewModel = "info.garteria.app2.viewmodels.NotificationBadgeViewModel";

      static String info_garteria_app2_viewmodels_FriendsViewModel = "info.garteria.app2.viewmodels.FriendsViewModel";

      static String info_garteria_app2_viewmodels_LiveTvViewModel = "info.garteria.app2.viewmodels.LiveTvViewModel";

      static String info_garteria_app2_viewmodels_NotificationsViewModel = "info.garteria.app2.viewmodels.NotificationsViewModel";

      static String info_garteria_app2_viewmodels_HFTrackingViewModel = "info.garteria.app2.viewmodels.HFTrackingViewModel";

      static String info_garteria_app2_viewmodels_BankingViewModel = "info.garteria.app2.viewmodels.BankingViewModel";

      static String info_garteria_app2_viewmodels_CameraMonitorViewModel = "info.garteria.app2.viewmodels.CameraMonitorViewModel";

      static String info_garteria_app2_viewmodels_LendingViewModel = "info.garteria.app2.viewmodels.LendingViewModel";

      static String info_garteria_app2_viewmodels_GovernanceViewModel = "info.garteria.app2.viewmodels.GovernanceViewModel";

      static String info_garteria_app2_viewmodels_HomeBoardViewModel = "info.garteria.app2.viewmodels.HomeBoardViewModel";

      static String info_garteria_app2_viewmodels_WalletViewModel = "info.garteria.app2.viewmodels.WalletViewModel";

      static String info_garteria_app2_viewmodels_RadioViewModel = "info.garteria.app2.viewmodels.RadioViewModel";

      static String info_garteria_app2_viewmodels_NetworkViewModel = "info.garteria.app2.viewmodels.NetworkViewModel";

      static String info_garteria_app2_viewmodels_CameraStreamViewModel = "info.garteria.app2.viewmodels.CameraStreamViewModel";

      /**
       * The one key outside the viewmodels package: this class lives in ui.screens, and the string
       * must follow it there.
       */
      static String info_garteria_app2_ui_screens_IonosphereViewModel = "info.garteria.app2.ui.screens.IonosphereViewModel";

      static String info_garteria_app2_viewmodels_FirmamentViewModel = "info.garteria.app2.viewmodels.FirmamentViewModel";

      static String info_garteria_app2_viewmodels_ExplorerViewModel = "info.garteria.app2.viewmodels.ExplorerViewModel";

      static String info_garteria_app2_viewmodels_VehicleViewModel = "info.garteria.app2.viewmodels.VehicleViewModel";

      static String info_garteria_app2_viewmodels_VoIPViewModel = "info.garteria.app2.viewmodels.VoIPViewModel";

      static String info_garteria_app2_viewmodels_MediaViewModel = "info.garteria.app2.viewmodels.MediaViewModel";

      static String info_garteria_app2_viewmodels_SocialFeedViewModel = "info.garteria.app2.viewmodels.SocialFeedViewModel";

      static String info_garteria_app2_viewmodels_TvPlayerViewModel = "info.garteria.app2.viewmodels.TvPlayerViewModel";

      static String info_garteria_app2_viewmodels_MapViewModel = "info.garteria.app2.viewmodels.MapViewModel";

      AgentViewModel info_garteria_app2_viewmodels_AgentViewModel2;

      AuthViewModel info_garteria_app2_viewmodels_AuthViewModel2;

      BankingViewModel info_garteria_app2_viewmodels_BankingViewModel2;

      CameraMonitorViewModel info_garteria_app2_viewmodels_CameraMonitorViewModel2;

      CameraStreamViewModel info_garteria_app2_viewmodels_CameraStreamViewModel2;

      CloudViewModel info_garteria_app2_viewmodels_CloudViewModel2;

      DexViewModel info_garteria_app2_viewmodels_DexViewModel2;

      DroneViewModel info_garteria_app2_viewmodels_DroneViewModel2;

      ExplorerViewModel info_garteria_app2_viewmodels_ExplorerViewModel2;

      FirmamentViewModel info_garteria_app2_viewmodels_FirmamentViewModel2;

      FriendsViewModel info_garteria_app2_viewmodels_FriendsViewModel2;

      GovernanceViewModel info_garteria_app2_viewmodels_GovernanceViewModel2;

      HFTrackingViewModel info_garteria_app2_viewmodels_HFTrackingViewModel2;

      HomeBoardViewModel info_garteria_app2_viewmodels_HomeBoardViewModel2;

      LendingViewModel info_garteria_app2_viewmodels_LendingViewModel2;

      LiveTvViewModel info_garteria_app2_viewmodels_LiveTvViewModel2;

      LocationSharingViewModel info_garteria_app2_viewmodels_LocationSharingViewModel2;

      MapViewModel info_garteria_app2_viewmodels_MapViewModel2;

      MediaViewModel info_garteria_app2_viewmodels_MediaViewModel2;

      MerchantViewModel info_garteria_app2_viewmodels_MerchantViewModel2;

      MessagingViewModel info_garteria_app2_viewmodels_MessagingViewModel2;

      NetworkViewModel info_garteria_app2_viewmodels_NetworkViewModel2;

      NotificationBadgeViewModel info_garteria_app2_viewmodels_NotificationBadgeViewModel2;

      NotificationsViewModel info_garteria_app2_viewmodels_NotificationsViewModel2;

      RadioViewModel info_garteria_app2_viewmodels_RadioViewModel2;

      SettingsViewModel info_garteria_app2_viewmodels_SettingsViewModel2;

      SocialFeedViewModel info_garteria_app2_viewmodels_SocialFeedViewModel2;

      SubscriptionsViewModel info_garteria_app2_viewmodels_SubscriptionsViewModel2;

      TvPlayerViewModel info_garteria_app2_viewmodels_TvPlayerViewModel2;

      UpdateViewModel info_garteria_app2_viewmodels_UpdateViewModel2;

      UserProfileViewModel info_garteria_app2_viewmodels_UserProfileViewModel2;

      VehicleViewModel info_garteria_app2_viewmodels_VehicleViewModel2;

      VideoRoomViewModel info_garteria_app2_viewmodels_VideoRoomViewModel2;

      VoIPViewModel info_garteria_app2_viewmodels_VoIPViewModel2;

      WalletViewModel info_garteria_app2_viewmodels_WalletViewModel2;

      WeatherViewModel info_garteria_app2_viewmodels_WeatherViewModel2;

      IonosphereViewModel info_garteria_app2_ui_screens_IonosphereViewModel2;
    }
  }

  /**
   * ViewModel component. Hilt builds one each time it creates a ViewModel through this graph, then
   * picks the provider for the requested class from getHiltViewModelMap and calls get(). Every
   * dependency comes from the singleton component except the SavedStateHandle, which belongs to
   * this component.
   */
  private static final class ViewModelCImpl extends YpitApplication_HiltComponents.ViewModelC {
    /**
     * Read only by the cases for HomeBoardViewModel (13), SocialFeedViewModel (27) and
     * UserProfileViewModel (31). No other case uses a per-component value.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self reference. Every SwitchingProvider receives it so that the cases can reach
     * savedStateHandle.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Like the other 36 ViewModel providers, this one is not wrapped in DoubleCheck, so each get()
     * constructs a new ViewModel. Keeping one instance across configuration changes is left to the
     * ViewModel store that receives it.
     */
    private Provider<AgentViewModel> agentViewModelProvider;

    private Provider<AuthViewModel> authViewModelProvider;

    private Provider<BankingViewModel> bankingViewModelProvider;

    private Provider<CameraMonitorViewModel> cameraMonitorViewModelProvider;

    private Provider<CameraStreamViewModel> cameraStreamViewModelProvider;

    private Provider<CloudViewModel> cloudViewModelProvider;

    private Provider<DexViewModel> dexViewModelProvider;

    private Provider<DroneViewModel> droneViewModelProvider;

    private Provider<ExplorerViewModel> explorerViewModelProvider;

    private Provider<FirmamentViewModel> firmamentViewModelProvider;

    private Provider<FriendsViewModel> friendsViewModelProvider;

    private Provider<GovernanceViewModel> governanceViewModelProvider;

    private Provider<HFTrackingViewModel> hFTrackingViewModelProvider;

    private Provider<HomeBoardViewModel> homeBoardViewModelProvider;

    private Provider<IonosphereViewModel> ionosphereViewModelProvider;

    private Provider<LendingViewModel> lendingViewModelProvider;

    private Provider<LiveTvViewModel> liveTvViewModelProvider;

    private Provider<LocationSharingViewModel> locationSharingViewModelProvider;

    private Provider<MapViewModel> mapViewModelProvider;

    private Provider<MediaViewModel> mediaViewModelProvider;

    private Provider<MerchantViewModel> merchantViewModelProvider;

    private Provider<MessagingViewModel> messagingViewModelProvider;

    private Provider<NetworkViewModel> networkViewModelProvider;

    private Provider<NotificationBadgeViewModel> notificationBadgeViewModelProvider;

    private Provider<NotificationsViewModel> notificationsViewModelProvider;

    private Provider<RadioViewModel> radioViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SocialFeedViewModel> socialFeedViewModelProvider;

    private Provider<SubscriptionsViewModel> subscriptionsViewModelProvider;

    private Provider<TvPlayerViewModel> tvPlayerViewModelProvider;

    private Provider<UpdateViewModel> updateViewModelProvider;

    private Provider<UserProfileViewModel> userProfileViewModelProvider;

    private Provider<VehicleViewModel> vehicleViewModelProvider;

    private Provider<VideoRoomViewModel> videoRoomViewModelProvider;

    private Provider<VoIPViewModel> voIPViewModelProvider;

    private Provider<WalletViewModel> walletViewModelProvider;

    private Provider<WeatherViewModel> weatherViewModelProvider;

    /**
     * Providers read savedStateHandle only inside get(), which runs after construction, so its
     * assignment order relative to initialize does not affect them. The lifecycle argument is used
     * only as a parameter to the two initialize methods.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // Ids 0 to 24 are assigned in initialize and 25 to 36 in initialize2. Together the two calls
      // fill all 37 providers before any getter can run.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Assigns providers 0 to 24, one per ViewModel in alphabetical order of simple class name.
     * Each id must equal the case number in SwitchingProvider.get() that builds the field's type.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Id 0 makes get() run case 0, which builds AgentViewModel. If this field carried id 1, the
      // map entry for AgentViewModel would return an AuthViewModel, and the unchecked cast would
      // fail only later, with ClassCastException where the result is used.
      this.agentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.authViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.bankingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.cameraMonitorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.cameraStreamViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.cloudViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.dexViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.droneViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.explorerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.firmamentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.friendsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.governanceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.hFTrackingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.homeBoardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      // Id 14 sits between HomeBoard (13) and Lending (15) by alphabetical order, although its
      // class comes from another package.
      this.ionosphereViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.lendingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.liveTvViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.locationSharingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.mapViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.mediaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.merchantViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.messagingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.networkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.notificationBadgeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.notificationsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Assigns the remaining providers, 25 to 36, in the same alphabetical order. The highest id,
     * 36, is WeatherViewModel, the last case before the default branch.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.radioViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.socialFeedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.subscriptionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.tvPlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.updateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.userProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.vehicleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.videoRoomViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.voIPViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.walletViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.weatherViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
    }

    /**
     * Uses the same 37 class-name keys as ActivityCImpl.getViewModelKeys, each mapped to its
     * provider field. The raw Provider cast fits each typed provider into the
     * javax.inject.Provider<ViewModel> value type. The map is rebuilt on each call, but the
     * providers inside it are the fields set in the constructor.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(37).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_AgentViewModel, ((Provider) agentViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_AuthViewModel, ((Provider) authViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_BankingViewModel, ((Provider) bankingViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_CameraMonitorViewModel, ((Provider) cameraMonitorViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_CameraStreamViewModel, ((Provider) cameraStreamViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_CloudViewModel, ((Provider) cloudViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_DexViewModel, ((Provider) dexViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_DroneViewModel, ((Provider) droneViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_ExplorerViewModel, ((Provider) explorerViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_FirmamentViewModel, ((Provider) firmamentViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_FriendsViewModel, ((Provider) friendsViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_GovernanceViewModel, ((Provider) governanceViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_HFTrackingViewModel, ((Provider) hFTrackingViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_HomeBoardViewModel, ((Provider) homeBoardViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_ui_screens_IonosphereViewModel, ((Provider) ionosphereViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_LendingViewModel, ((Provider) lendingViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_LiveTvViewModel, ((Provider) liveTvViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_LocationSharingViewModel, ((Provider) locationSharingViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_MapViewModel, ((Provider) mapViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_MediaViewModel, ((Provider) mediaViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_MerchantViewModel, ((Provider) merchantViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_MessagingViewModel, ((Provider) messagingViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_NetworkViewModel, ((Provider) networkViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_NotificationBadgeViewModel, ((Provider) notificationBadgeViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_NotificationsViewModel, ((Provider) notificationsViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_RadioViewModel, ((Provider) radioViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_SettingsViewModel, ((Provider) settingsViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_SocialFeedViewModel, ((Provider) socialFeedViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_SubscriptionsViewModel, ((Provider) subscriptionsViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_TvPlayerViewModel, ((Provider) tvPlayerViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_UpdateViewModel, ((Provider) updateViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_UserProfileViewModel, ((Provider) userProfileViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_VehicleViewModel, ((Provider) vehicleViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_VideoRoomViewModel, ((Provider) videoRoomViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_VoIPViewModel, ((Provider) voIPViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_WalletViewModel, ((Provider) walletViewModelProvider)).put(LazyClassKeyProvider.info_garteria_app2_viewmodels_WeatherViewModel, ((Provider) weatherViewModelProvider)).build());
    }

    /**
     * Returns an empty map, so none of the 37 ViewModels is registered here for assisted creation.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Second copy of the key holder, for this component's map. Its strings must stay identical to
     * those in ActivityCImpl's copy, or the key set and provider map stop lining up for the
     * affected class.
     */
    private static final class LazyClassKeyProvider {
      static String info_garteria_app2_viewmodels_WeatherViewModel = "info.garteria.app2.viewmodels.WeatherViewModel";

      static String info_garteria_app2_viewmodels_CloudViewModel = "info.garteria.app2.viewmodels.CloudViewModel";

      static String info_garteria_app2_viewmodels_AuthViewModel = "info.garteria.app2.viewmodels.AuthViewModel";

      static String info_garteria_app2_viewmodels_SubscriptionsViewModel = "info.garteria.app2.viewmodels.SubscriptionsViewModel";

      static String info_garteria_app2_viewmodels_LocationSharingViewModel = "info.garteria.app2.viewmodels.LocationSharingViewModel";

      static String info_garteria_app2_viewmodels_UserProfileViewModel = "info.garteria.app2.viewmodels.UserProfileViewModel";

      static String info_garteria_app2_viewmodels_UpdateViewModel = "info.garteria.app2.viewmodels.UpdateViewModel";

      static String info_garteria_app2_viewmodels_MerchantViewModel = "info.garteria.app2.viewmodels.MerchantViewModel";

      static String info_garteria_app2_viewmodels_DroneViewModel = "info.garteria.app2.viewmodels.DroneViewModel";

      static String info_garteria_app2_viewmodels_SettingsViewModel = "info.garteria.app2.viewmodels.SettingsViewModel";

      static String info_garteria_app2_viewmodels_AgentViewModel = "info.garteria.app2.viewmodels.AgentViewModel";

      static String info_garteria_app2_viewmodels_DexViewModel = "info.garteria.app2.viewmodels.DexViewModel";

      static String info_garteria_app2_viewmodels_VideoRoomViewModel = "info.garteria.app2.viewmodels.VideoRoomViewModel";

      static String info_garteria_app2_viewmodels_MessagingViewModel = "info.garteria.app2.viewmodels.MessagingViewModel";

      static String info_garteria_app2_viewmodels_NotificationBadgeViewModel = "info.garteria.app2.viewmodels.NotificationBadgeViewModel";

      static String info_garteria_app2_viewmodels_FriendsViewModel = "info.garteria.app2.viewmodels.FriendsViewModel";

      static String info_garteria_app2_viewmodels_LiveTvViewModel = "info.garteria.app2.viewmodels.LiveTvViewModel";

      static String info_garteria_app2_viewmodels_NotificationsViewModel = "info.garteria.app2.viewmodels.NotificationsViewModel";

      static String info_garteria_app2_viewmodels_HFTrackingViewModel = "info.garteria.app2.viewmodels.HFTrackingViewModel";

      static String info_garteria_app2_viewmodels_BankingViewModel = "info.garteria.app2.viewmodels.BankingViewModel";

      static String info_garteria_app2_viewmodels_CameraMonitorViewModel = "info.garteria.app2.viewmodels.CameraMonitorViewModel";

      static String info_garteria_app2_viewmodels_LendingViewModel = "info.garteria.app2.viewmodels.LendingViewModel";

      static String info_garteria_app2_viewmodels_GovernanceViewModel = "info.garteria.app2.viewmodels.GovernanceViewModel";

      static String info_garteria_app2_viewmodels_HomeBoardViewModel = "info.garteria.app2.viewmodels.HomeBoardViewModel";

      static String info_garteria_app2_viewmodels_WalletViewModel = "info.garteria.app2.viewmodels.WalletViewModel";

      static String info_garteria_app2_viewmodels_RadioViewModel = "info.garteria.app2.viewmodels.RadioViewModel";

      static String info_garteria_app2_viewmodels_NetworkViewModel = "info.garteria.app2.viewmodels.NetworkViewModel";

      static String info_garteria_app2_viewmodels_CameraStreamViewModel = "info.garteria.app2.viewmodels.CameraStreamViewModel";

      /**
       * Must match the ActivityCImpl copy, including the ui.screens package segment.
       */
      static String info_garteria_app2_ui_screens_IonosphereViewModel = "info.garteria.app2.ui.screens.IonosphereViewModel";

      static String info_garteria_app2_viewmodels_FirmamentViewModel = "info.garteria.app2.viewmodels.FirmamentViewModel";

      static String info_garteria_app2_viewmodels_ExplorerViewModel = "info.garteria.app2.viewmodels.ExplorerViewModel";

      static String info_garteria_app2_viewmodels_VehicleViewModel = "info.garteria.app2.viewmodels.VehicleViewModel";

      static String info_garteria_app2_viewmodels_VoIPViewModel = "info.garteria.app2.viewmodels.VoIPViewModel";

      static String info_garteria_app2_viewmodels_MediaViewModel = "info.garteria.app2.viewmodels.MediaViewModel";

      static String info_garteria_app2_viewmodels_SocialFeedViewModel = "info.garteria.app2.viewmodels.SocialFeedViewModel";

      static String info_garteria_app2_viewmodels_TvPlayerViewModel = "info.garteria.app2.viewmodels.TvPlayerViewModel";

      static String info_garteria_app2_viewmodels_MapViewModel = "info.garteria.app2.viewmodels.MapViewModel";

      AgentViewModel info_garteria_app2_viewmodels_AgentViewModel2;

      AuthViewModel info_garteria_app2_viewmodels_AuthViewModel2;

      BankingViewModel info_garteria_app2_viewmodels_BankingViewModel2;

      CameraMonitorViewModel info_garteria_app2_viewmodels_CameraMonitorViewModel2;

      CameraStreamViewModel info_garteria_app2_viewmodels_CameraStreamViewModel2;

      CloudViewModel info_garteria_app2_viewmodels_CloudViewModel2;

      DexViewModel info_garteria_app2_viewmodels_DexViewModel2;

      DroneViewModel info_garteria_app2_viewmodels_DroneViewModel2;

      ExplorerViewModel info_garteria_app2_viewmodels_ExplorerViewModel2;

      FirmamentViewModel info_garteria_app2_viewmodels_FirmamentViewModel2;

      FriendsViewModel info_garteria_app2_viewmodels_FriendsViewModel2;

      GovernanceViewModel info_garteria_app2_viewmodels_GovernanceViewModel2;

      HFTrackingViewModel info_garteria_app2_viewmodels_HFTrackingViewModel2;

      HomeBoardViewModel info_garteria_app2_viewmodels_HomeBoardViewModel2;

      LendingViewModel info_garteria_app2_viewmodels_LendingViewModel2;

      LiveTvViewModel info_garteria_app2_viewmodels_LiveTvViewModel2;

      LocationSharingViewModel info_garteria_app2_viewmodels_LocationSharingViewModel2;

      MapViewModel info_garteria_app2_viewmodels_MapViewModel2;

      MediaViewModel info_garteria_app2_viewmodels_MediaViewModel2;

      MerchantViewModel info_garteria_app2_viewmodels_MerchantViewModel2;

      MessagingViewModel info_garteria_app2_viewmodels_MessagingViewModel2;

      NetworkViewModel info_garteria_app2_viewmodels_NetworkViewModel2;

      NotificationBadgeViewModel info_garteria_app2_viewmodels_NotificationBadgeViewModel2;

      NotificationsViewModel info_garteria_app2_viewmodels_NotificationsViewModel2;

      RadioViewModel info_garteria_app2_viewmodels_RadioViewModel2;

      SettingsViewModel info_garteria_app2_viewmodels_SettingsViewModel2;

      SocialFeedViewModel info_garteria_app2_viewmodels_SocialFeedViewModel2;

      SubscriptionsViewModel info_garteria_app2_viewmodels_SubscriptionsViewModel2;

      TvPlayerViewModel info_garteria_app2_viewmodels_TvPlayerViewModel2;

      UpdateViewModel info_garteria_app2_viewmodels_UpdateViewModel2;

      UserProfileViewModel info_garteria_app2_viewmodels_UserProfileViewModel2;

      VehicleViewModel info_garteria_app2_viewmodels_VehicleViewModel2;

      VideoRoomViewModel info_garteria_app2_viewmodels_VideoRoomViewModel2;

      VoIPViewModel info_garteria_app2_viewmodels_VoIPViewModel2;

      WalletViewModel info_garteria_app2_viewmodels_WalletViewModel2;

      WeatherViewModel info_garteria_app2_viewmodels_WeatherViewModel2;

      IonosphereViewModel info_garteria_app2_ui_screens_IonosphereViewModel2;
    }

    /**
     * One class stands in for all 37 ViewModel providers, with the id choosing a case in get().
     * Each instance keeps the three component references so that any case can reach singleton
     * objects or this component's SavedStateHandle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; valid values are 0 to 36. Any other value reaches the default
       * branch, which throws AssertionError carrying the id.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Builds a new ViewModel on every call. The dependencies it fetches are DoubleCheck-wrapped
       * singletons, so two ViewModels of the same type share their repositories. The (T) casts are
       * unchecked, and they hold only because each id is paired with a field of the matching type.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Takes only the agent WebSocket manager. Its first get() builds the shared
          // OkHttpClient, UrlProvider, AuthRepository and Gson if nothing has yet.
          case 0: // info.garteria.app2.viewmodels.AgentViewModel 
          return (T) new AgentViewModel(singletonCImpl.agentWebSocketManagerProvider.get());

          // Four singletons. The WebSocketManager get() alone can build the whole HTTP stack on
          // first use: OkHttpClient (1), SecureOkHttpFactory (2), AuthInterceptor (3),
          // EncryptedSessionManager (4), Gson (5), the transport pieces (6 and 7) and the
          // ionosphere pieces (95 and 96).
          case 1: // info.garteria.app2.viewmodels.AuthViewModel 
          return (T) new AuthViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.provideWebSocketManagerProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get(), singletonCImpl.provideMediaRepositoryWithCacheProvider.get());

          case 2: // info.garteria.app2.viewmodels.BankingViewModel 
          return (T) new BankingViewModel(singletonCImpl.bankingRepositoryProvider.get());

          case 3: // info.garteria.app2.viewmodels.CameraMonitorViewModel 
          return (T) new CameraMonitorViewModel(singletonCImpl.cameraRepositoryProvider.get());

          // The Context comes straight from ApplicationContextModule rather than from a cached
          // provider, so it is the one held by the module given to Builder. LiveTvRepository is
          // the same instance used by cases 16 and 29 and by CameraStreamService.
          case 4: // info.garteria.app2.viewmodels.CameraStreamViewModel 
          return (T) new CameraStreamViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.liveTvRepositoryProvider.get());

          case 5: // info.garteria.app2.viewmodels.CloudViewModel 
          return (T) new CloudViewModel(singletonCImpl.cloudRepositoryProvider.get());

          case 6: // info.garteria.app2.viewmodels.DexViewModel 
          return (T) new DexViewModel(singletonCImpl.dexRepositoryProvider.get());

          case 7: // info.garteria.app2.viewmodels.DroneViewModel 
          return (T) new DroneViewModel(singletonCImpl.droneRepositoryProvider.get(), singletonCImpl.provideWebSocketManagerProvider.get());

          case 8: // info.garteria.app2.viewmodels.ExplorerViewModel 
          return (T) new ExplorerViewModel(singletonCImpl.explorerRepositoryProvider.get());

          // FirmamentRepository comes through a module method (case 39), not a plain constructor.
          // OfflineSkyDataProvider is built from the Context alone.
          case 9: // info.garteria.app2.viewmodels.FirmamentViewModel 
          return (T) new FirmamentViewModel(singletonCImpl.provideFirmamentRepositoryProvider.get(), singletonCImpl.provideOfflineSkyDataProvider.get());

          case 10: // info.garteria.app2.viewmodels.FriendsViewModel 
          return (T) new FriendsViewModel(singletonCImpl.friendsRepositoryProvider.get());

          case 11: // info.garteria.app2.viewmodels.GovernanceViewModel 
          return (T) new GovernanceViewModel(singletonCImpl.governanceRepositoryProvider.get());

          // Shares WebSocketManager with the auth, drone and messaging ViewModels, so all of them
          // use one connection manager instance.
          case 12: // info.garteria.app2.viewmodels.HFTrackingViewModel 
          return (T) new HFTrackingViewModel(singletonCImpl.hFTrackingRepositoryProvider.get(), singletonCImpl.provideWebSocketManagerProvider.get());

          // One of the three cases that pass the component's SavedStateHandle into the
          // constructor. HomeRepository comes from DatabaseModule and is backed by the home board
          // and home pin DAOs.
          case 13: // info.garteria.app2.viewmodels.HomeBoardViewModel 
          return (T) new HomeBoardViewModel(singletonCImpl.provideHomeRepositoryProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get(), viewModelCImpl.savedStateHandle);

          // Shares WeatherRepository with case 36, so both ViewModels use one repository and one
          // weather Retrofit.
          case 14: // info.garteria.app2.ui.screens.IonosphereViewModel 
          return (T) new IonosphereViewModel(singletonCImpl.weatherRepositoryProvider.get());

          case 15: // info.garteria.app2.viewmodels.LendingViewModel 
          return (T) new LendingViewModel(singletonCImpl.lendingRepositoryProvider.get());

          case 16: // info.garteria.app2.viewmodels.LiveTvViewModel 
          return (T) new LiveTvViewModel(singletonCImpl.liveTvRepositoryProvider.get());

          // LocationSharingRepository is a singleton, and MapViewModel in case 18 receives this
          // same instance.
          case 17: // info.garteria.app2.viewmodels.LocationSharingViewModel 
          return (T) new LocationSharingViewModel(singletonCImpl.locationSharingRepositoryProvider.get());

          // Four singletons. MapRepository combines three API services on three Retrofit sources
          // (GraphHopper, geocoding and the servlet one), and LocationManager and
          // NavigationTtsService are each built from the application Context.
          case 18: // info.garteria.app2.viewmodels.MapViewModel 
          return (T) new MapViewModel(singletonCImpl.mapRepositoryProvider.get(), singletonCImpl.locationManagerProvider.get(), singletonCImpl.navigationTtsServiceProvider.get(), singletonCImpl.locationSharingRepositoryProvider.get());

          // Five inputs, including the Context, the cached media repository, the download job
          // repository that YpitApplication also receives, UrlProvider and the session manager.
          case 19: // info.garteria.app2.viewmodels.MediaViewModel 
          return (T) new MediaViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideMediaRepositoryWithCacheProvider.get(), singletonCImpl.provideDownloadJobRepositoryProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get());

          case 20: // info.garteria.app2.viewmodels.MerchantViewModel 
          return (T) new MerchantViewModel(singletonCImpl.merchantRepositoryProvider.get());

          // MqttManager and MessagingRepositoryWithCache are the same instances
          // MqttMessagingService receives through ServiceCImpl, so the service and this ViewModel
          // work through one repository. ApiService is passed directly as well as through the
          // repository.
          case 21: // info.garteria.app2.viewmodels.MessagingViewModel 
          return (T) new MessagingViewModel(singletonCImpl.provideMessagingRepositoryWithCacheProvider.get(), singletonCImpl.provideWebSocketManagerProvider.get(), singletonCImpl.provideMqttManagerProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get(), singletonCImpl.provideApiServiceProvider.get());

          // Both managers are built from the application Context alone (cases 72 and 73).
          case 22: // info.garteria.app2.viewmodels.NetworkViewModel 
          return (T) new NetworkViewModel(singletonCImpl.provideYpitWifiManagerProvider.get(), singletonCImpl.provideVpnManagerProvider.get());

          // This case and case 24 share one NotificationRepository, which is also injected into
          // YpitApplication.
          case 23: // info.garteria.app2.viewmodels.NotificationBadgeViewModel 
          return (T) new NotificationBadgeViewModel(singletonCImpl.notificationRepositoryProvider.get());

          case 24: // info.garteria.app2.viewmodels.NotificationsViewModel 
          return (T) new NotificationsViewModel(singletonCImpl.notificationRepositoryProvider.get());

          case 25: // info.garteria.app2.viewmodels.RadioViewModel 
          return (T) new RadioViewModel(singletonCImpl.radioRepositoryProvider.get());

          case 26: // info.garteria.app2.viewmodels.SettingsViewModel 
          return (T) new SettingsViewModel(singletonCImpl.settingsRepositoryProvider.get());

          // Reads this component's SavedStateHandle. FeedRepositoryWithCache pairs ApiService with
          // the post DAO (cases 78 and 79).
          case 27: // info.garteria.app2.viewmodels.SocialFeedViewModel 
          return (T) new SocialFeedViewModel(singletonCImpl.provideFeedRepositoryWithCacheProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get(), viewModelCImpl.savedStateHandle);

          case 28: // info.garteria.app2.viewmodels.SubscriptionsViewModel 
          return (T) new SubscriptionsViewModel(singletonCImpl.subscriptionsRepositoryProvider.get());

          // Third ViewModel on the shared LiveTvRepository, after cases 4 and 16.
          case 29: // info.garteria.app2.viewmodels.TvPlayerViewModel 
          return (T) new TvPlayerViewModel(singletonCImpl.liveTvRepositoryProvider.get());

          case 30: // info.garteria.app2.viewmodels.UpdateViewModel 
          return (T) new UpdateViewModel(singletonCImpl.provideUpdateManagerProvider.get());

          // ApiService is injected directly next to FollowersRepository, which wraps the same
          // ApiService instance.
          case 31: // info.garteria.app2.viewmodels.UserProfileViewModel 
          return (T) new UserProfileViewModel(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.followersRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 32: // info.garteria.app2.viewmodels.VehicleViewModel 
          return (T) new VehicleViewModel(singletonCImpl.vehicleRepositoryProvider.get());

          case 33: // info.garteria.app2.viewmodels.VideoRoomViewModel 
          return (T) new VideoRoomViewModel(singletonCImpl.videoRoomRepositoryProvider.get());

          // FriendsRepository is the same instance FriendsViewModel (case 10) gets, so friend data
          // is shared between the two screens' ViewModels.
          case 34: // info.garteria.app2.viewmodels.VoIPViewModel 
          return (T) new VoIPViewModel(singletonCImpl.voIPRepositoryProvider.get(), singletonCImpl.friendsRepositoryProvider.get());

          // The two repositories sit on separate API services (92 and 94), and both of those are
          // built on the servlet Retrofit.
          case 35: // info.garteria.app2.viewmodels.WalletViewModel 
          return (T) new WalletViewModel(singletonCImpl.walletRepositoryProvider.get(), singletonCImpl.stakingRepositoryProvider.get());

          case 36: // info.garteria.app2.viewmodels.WeatherViewModel 
          return (T) new WeatherViewModel(singletonCImpl.weatherRepositoryProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for one Android service. It keeps only the singleton reference, so the four services
   * that inject through it receive application-scope instances shared with the ViewModels and the
   * application object.
   */
  private static final class ServiceCImpl extends YpitApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Self reference; nothing in this class reads it.
     */
    private final ServiceCImpl serviceCImpl = this;

    /**
     * The Service argument is not stored; only the singleton reference is kept.
     */
    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Each public inject method forwards to a private helper that sets members through the
     * service's MembersInjector and returns the same instance.
     */
    @Override
    public void injectMqttMessagingService(MqttMessagingService mqttMessagingService) {
      injectMqttMessagingService2(mqttMessagingService);
    }

    @Override
    public void injectCameraStreamService(CameraStreamService cameraStreamService) {
      injectCameraStreamService2(cameraStreamService);
    }

    @Override
    public void injectHFRadioService(HFRadioService hFRadioService) {
      injectHFRadioService2(hFRadioService);
    }

    @Override
    public void injectYpitMediaService(YpitMediaService ypitMediaService) {
      injectYpitMediaService2(ypitMediaService);
    }

    /**
     * Sets three members in this order: MqttManager, the messaging repository, then Gson. Each
     * value is cached, so the order only decides which call triggers construction. MqttManager's
     * first creation needs the Context, Gson and EncryptedSessionManager.
     */
    private MqttMessagingService injectMqttMessagingService2(MqttMessagingService instance) {
      MqttMessagingService_MembersInjector.injectMqttManager(instance, singletonCImpl.provideMqttManagerProvider.get());
      MqttMessagingService_MembersInjector.injectMessagingRepository(instance, singletonCImpl.provideMessagingRepositoryWithCacheProvider.get());
      MqttMessagingService_MembersInjector.injectGson(instance, singletonCImpl.provideGsonProvider.get());
      return instance;
    }

    /**
     * LiveTvRepository here is the same instance the camera-stream, live-TV and TV-player
     * ViewModels use.
     */
    private CameraStreamService injectCameraStreamService2(CameraStreamService instance) {
      CameraStreamService_MembersInjector.injectLiveTvRepository(instance, singletonCImpl.liveTvRepositoryProvider.get());
      return instance;
    }

    /**
     * HFRadioModem is the same instance that IonosphereRequestInterceptor wraps inside the shared
     * HTTP client. TransportManager is the one behind TransportInterceptor and UrlProvider. The
     * service and the network stack therefore share both objects.
     */
    private HFRadioService injectHFRadioService2(HFRadioService instance) {
      HFRadioService_MembersInjector.injectHfRadioModem(instance, singletonCImpl.hFRadioModemProvider.get());
      HFRadioService_MembersInjector.injectTransportManager(instance, singletonCImpl.transportManagerProvider.get());
      return instance;
    }

    /**
     * Gives the media service the same EncryptedSessionManager that AuthInterceptor and the
     * repositories read.
     */
    private YpitMediaService injectYpitMediaService2(YpitMediaService instance) {
      YpitMediaService_MembersInjector.injectEncryptedSessionManager(instance, singletonCImpl.provideEncryptedSessionManagerProvider.get());
      return instance;
    }
  }

  /**
   * Lives across configuration changes of one activity and is the parent of each ActivityCImpl and
   * ViewModelCImpl made for it. Its only binding of its own is ActivityRetainedLifecycle.
   */
  private static final class ActivityRetainedCImpl extends YpitApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Set once in initialize, and read by getActivityRetainedLifecycle.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * The SavedStateHandleHolder argument goes to initialize, which does not store it either.
     */
    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle a single instance per retained component, so
      // getActivityRetainedLifecycle returns the same object on every call. Different retained
      // components each get their own.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Each call gives a new activity builder bound to this retained component and the singleton.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Retained-scope switch with a single case. Any id other than 0 throws AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Comes from Hilt's lifecycle module factory with no inputs. The DoubleCheck wrapper in
          // initialize is what limits it to one per retained component.
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Application-scope component. Every provider field here is wrapped in DoubleCheck, so each
   * object is built once on its first get() and then shared by every child component, service and
   * the application object. The constructor only wires providers; the first real get() walks
   * dependencies depth-first through the SwitchingProvider cases.
   */
  private static final class SingletonCImpl extends YpitApplication_HiltComponents.SingletonC {
    /**
     * Assigned first in the constructor, before any provider exists. It is read by every case that
     * needs the application Context.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self reference, passed to every SwitchingProvider and to the child builders.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * One Gson instance, passed to every Retrofit factory, both WebSocket managers,
     * EncryptedSessionManager, NotificationHandler, MqttManager and MqttMessagingService.
     */
    private Provider<Gson> provideGsonProvider;

    /**
     * Shared by AuthInterceptor, AuthRepository, WebSocketManager, the cached media, home and
     * messaging repositories, MqttManager, several ViewModels and YpitMediaService, so every one
     * of them sees the same session object.
     */
    private Provider<EncryptedSessionManager> provideEncryptedSessionManagerProvider;

    private Provider<AuthInterceptor> authInterceptorProvider;

    /**
     * Shared by TransportInterceptor, UrlProvider and HFRadioService, so the HTTP path and the
     * radio service work with one transport manager.
     */
    private Provider<TransportManager> transportManagerProvider;

    private Provider<TransportInterceptor> transportInterceptorProvider;

    private Provider<SecureOkHttpFactory> provideSecureOkHttpFactoryProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Built from TransportManager, and passed to every Retrofit factory except the Firmament one
     * (case 41) and to both WebSocket managers, so all of them read URLs through one UrlProvider
     * instance.
     */
    private Provider<UrlProvider> urlProvider;

    /**
     * Backs ApiService and twelve other API services: banking, camera, dex, explorer, friends,
     * governance, lending, map, merchant, vehicle, crypto wallet and staking.
     */
    private Provider<Retrofit> provideServletRetrofitProvider;

    /**
     * The most widely read service. It feeds AuthRepository, the notification, drone, HF tracking,
     * location sharing, radio, subscriptions and followers repositories, the cached media, home,
     * messaging and feed repositories, UpdateManager and the plain MediaRepository, and
     * MessagingViewModel and UserProfileViewModel receive it directly.
     */
    private Provider<ApiService> provideApiServiceProvider;

    private Provider<AuthRepository> authRepositoryProvider;

    /**
     * Used by YpitApplication and by the auth, drone, HF tracking and messaging ViewModels, which
     * all get this one instance.
     */
    private Provider<WebSocketManager> provideWebSocketManagerProvider;

    private Provider<NotificationHandler> provideNotificationHandlerProvider;

    private Provider<NotificationRepository> notificationRepositoryProvider;

    /**
     * One YpitDatabase for the whole app. The nine DAO providers each call into this same
     * instance, so every DAO shares one database object.
     */
    private Provider<YpitDatabase> provideYpitDatabaseProvider;

    private Provider<DownloadJobDao> provideDownloadJobDaoProvider;

    /**
     * Serves both ScriptsApiService (17) and CloudApiService (19), so those two services share
     * this Retrofit's base URL and settings.
     */
    private Provider<Retrofit> provideScriptsRetrofitProvider;

    private Provider<ScriptsApiService> provideScriptsApiServiceProvider;

    private Provider<DownloadJobRepository> provideDownloadJobRepositoryProvider;

    private Provider<CloudApiService> provideCloudApiServiceProvider;

    private Provider<CloudRepository> cloudRepositoryProvider;

    /**
     * Built by a plain constructor, not a module. It takes the shared client, UrlProvider,
     * AuthRepository and Gson, but no session manager.
     */
    private Provider<AgentWebSocketManager> agentWebSocketManagerProvider;

    private Provider<PlaylistDao> providePlaylistDaoProvider;

    private Provider<MediaItemDao> provideMediaItemDaoProvider;

    /**
     * Distinct from mediaRepositoryProvider further down. That provider builds a plain
     * MediaRepository on the same two API services, without the playlist and media item DAOs.
     */
    private Provider<MediaRepositoryWithCache> provideMediaRepositoryWithCacheProvider;

    private Provider<BankingApiService> provideBankingApiServiceProvider;

    private Provider<BankingRepository> bankingRepositoryProvider;

    private Provider<CameraApiService> provideCameraApiServiceProvider;

    private Provider<CameraRepository> cameraRepositoryProvider;

    /**
     * TV headend and OBS each get their own Retrofit (31 and 33), and LiveTvRepository combines
     * the two services built on them.
     */
    private Provider<Retrofit> provideTvHeadendRetrofitProvider;

    private Provider<TvHeadendApiService> provideTvHeadendApiServiceProvider;

    private Provider<Retrofit> provideObsRetrofitProvider;

    private Provider<BroadcastApiService> provideBroadcastApiServiceProvider;

    private Provider<LiveTvRepository> liveTvRepositoryProvider;

    private Provider<DexApiService> provideDexApiServiceProvider;

    private Provider<DexRepository> dexRepositoryProvider;

    private Provider<DroneRepository> droneRepositoryProvider;

    private Provider<ExplorerApiService> provideExplorerApiServiceProvider;

    private Provider<ExplorerRepository> explorerRepositoryProvider;

    /**
     * The only Retrofit here built without UrlProvider. Case 41 passes only the client and Gson.
     */
    private Provider<Retrofit> provideFirmamentRetrofitProvider;

    private Provider<FirmamentApiService> provideFirmamentApiServiceProvider;

    private Provider<FirmamentRepository> provideFirmamentRepositoryProvider;

    private Provider<OfflineSkyDataProvider> provideOfflineSkyDataProvider;

    private Provider<FriendsApiService> provideFriendsApiServiceProvider;

    private Provider<FriendsRepository> friendsRepositoryProvider;

    private Provider<GovernanceApiService> provideGovernanceApiServiceProvider;

    private Provider<GovernanceRepository> governanceRepositoryProvider;

    private Provider<HFTrackingRepository> hFTrackingRepositoryProvider;

    private Provider<HomeBoardDao> provideHomeBoardDaoProvider;

    private Provider<HomePinDao> provideHomePinDaoProvider;

    private Provider<HomeRepository> provideHomeRepositoryProvider;

    private Provider<Retrofit> provideWeatherRetrofitProvider;

    private Provider<WeatherApiService> provideWeatherApiServiceProvider;

    private Provider<WeatherRepository> weatherRepositoryProvider;

    private Provider<LendingApiService> provideLendingApiServiceProvider;

    private Provider<LendingRepository> lendingRepositoryProvider;

    private Provider<LocationSharingRepository> locationSharingRepositoryProvider;

    private Provider<Retrofit> provideGraphHopperRetrofitProvider;

    private Provider<GraphHopperApiService> provideGraphHopperApiServiceProvider;

    private Provider<Retrofit> provideGeocodingRetrofitProvider;

    private Provider<GeocodingApiService> provideGeocodingApiServiceProvider;

    private Provider<MapApiService> provideMapApiServiceProvider;

    private Provider<MapRepository> mapRepositoryProvider;

    private Provider<LocationManager> locationManagerProvider;

    private Provider<NavigationTtsService> navigationTtsServiceProvider;

    private Provider<MerchantApiService> provideMerchantApiServiceProvider;

    private Provider<MerchantRepository> merchantRepositoryProvider;

    private Provider<MessageDao> provideMessageDaoProvider;

    private Provider<UserDao> provideUserDaoProvider;

    private Provider<ConversationDao> provideConversationDaoProvider;

    /**
     * Built from ApiService plus the message, user and conversation DAOs and the session manager.
     * MqttMessagingService and MessagingViewModel share it.
     */
    private Provider<MessagingRepositoryWithCache> provideMessagingRepositoryWithCacheProvider;

    private Provider<MqttManager> provideMqttManagerProvider;

    private Provider<YpitWifiManager> provideYpitWifiManagerProvider;

    private Provider<VpnManager> provideVpnManagerProvider;

    private Provider<RadioRepository> radioRepositoryProvider;

    /**
     * Preferences DataStore built from the application Context. Only SettingsRepository reads it
     * here.
     */
    private Provider<DataStore<Preferences>> provideDataStoreProvider;

    private Provider<DirectoryConfig> directoryConfigProvider;

    private Provider<SettingsRepository> settingsRepositoryProvider;

    private Provider<PostDao> providePostDaoProvider;

    private Provider<FeedRepositoryWithCache> provideFeedRepositoryWithCacheProvider;

    private Provider<SubscriptionsRepository> subscriptionsRepositoryProvider;

    private Provider<UpdateManager> provideUpdateManagerProvider;

    private Provider<FollowersRepository> followersRepositoryProvider;

    private Provider<VehicleApiService> provideVehicleApiServiceProvider;

    private Provider<VehicleRepository> vehicleRepositoryProvider;

    private Provider<Retrofit> provideVideoRetrofitProvider;

    private Provider<VideoRoomApiService> provideVideoRoomApiServiceProvider;

    private Provider<VideoRoomRepository> videoRoomRepositoryProvider;

    private Provider<Retrofit> provideVoIPRetrofitProvider;

    private Provider<VoIPApiService> provideVoIPApiServiceProvider;

    private Provider<VoIPRepository> voIPRepositoryProvider;

    private Provider<CryptoWalletApiService> provideCryptoWalletApiServiceProvider;

    private Provider<WalletRepository> walletRepositoryProvider;

    private Provider<StakingApiService> provideStakingApiServiceProvider;

    private Provider<StakingRepository> stakingRepositoryProvider;

    /**
     * Constructed with no arguments. The same instance serves both IonosphereRequestInterceptor
     * and HFRadioService.
     */
    private Provider<HFRadioModem> hFRadioModemProvider;

    /**
     * Declared and assigned last, yet needed by case 2, so it is an input to the shared
     * OkHttpClient. Declaration and assignment order do not matter, because providers are read
     * only inside get(), after construction.
     */
    private Provider<IonosphereRequestInterceptor> ionosphereRequestInterceptorProvider;

    /**
     * The four initialize calls only store providers and do not decide construction order. That
     * order comes later from the chain of get() calls. For example, the first
     * provideWebSocketManagerProvider.get() builds OkHttpClient (1), which builds
     * SecureOkHttpFactory (2), which builds AuthInterceptor (3), EncryptedSessionManager (4) and
     * Gson (5).
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);
      initialize4(applicationContextModuleParam);

    }

    /**
     * Ids do not follow field order: Gson gets id 5 while WebSocketManager gets 0. What matters is
     * that each field's type matches its case, so id 5 must stay the Gson case or the unchecked
     * cast hands back the wrong type.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.provideGsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(singletonCImpl, 5));
      this.provideEncryptedSessionManagerProvider = DoubleCheck.provider(new SwitchingProvider<EncryptedSessionManager>(singletonCImpl, 4));
      this.authInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<AuthInterceptor>(singletonCImpl, 3));
      this.transportManagerProvider = DoubleCheck.provider(new SwitchingProvider<TransportManager>(singletonCImpl, 7));
      this.transportInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<TransportInterceptor>(singletonCImpl, 6));
      this.provideSecureOkHttpFactoryProvider = DoubleCheck.provider(new SwitchingProvider<SecureOkHttpFactory>(singletonCImpl, 2));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 1));
      this.urlProvider = DoubleCheck.provider(new SwitchingProvider<UrlProvider>(singletonCImpl, 8));
      this.provideServletRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 11));
      this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ApiService>(singletonCImpl, 10));
      this.authRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 9));
      // Assigned after every provider its case reads. The order is harmless either way, because
      // case 0 reads them only when get() runs.
      this.provideWebSocketManagerProvider = DoubleCheck.provider(new SwitchingProvider<WebSocketManager>(singletonCImpl, 0));
      this.provideNotificationHandlerProvider = DoubleCheck.provider(new SwitchingProvider<NotificationHandler>(singletonCImpl, 12));
      this.notificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NotificationRepository>(singletonCImpl, 13));
      this.provideYpitDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<YpitDatabase>(singletonCImpl, 16));
      this.provideDownloadJobDaoProvider = DoubleCheck.provider(new SwitchingProvider<DownloadJobDao>(singletonCImpl, 15));
      this.provideScriptsRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 18));
      this.provideScriptsApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ScriptsApiService>(singletonCImpl, 17));
      this.provideDownloadJobRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DownloadJobRepository>(singletonCImpl, 14));
      this.provideCloudApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<CloudApiService>(singletonCImpl, 19));
      this.cloudRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CloudRepository>(singletonCImpl, 20));
      this.agentWebSocketManagerProvider = DoubleCheck.provider(new SwitchingProvider<AgentWebSocketManager>(singletonCImpl, 21));
      this.providePlaylistDaoProvider = DoubleCheck.provider(new SwitchingProvider<PlaylistDao>(singletonCImpl, 23));
      this.provideMediaItemDaoProvider = DoubleCheck.provider(new SwitchingProvider<MediaItemDao>(singletonCImpl, 24));
      this.provideMediaRepositoryWithCacheProvider = DoubleCheck.provider(new SwitchingProvider<MediaRepositoryWithCache>(singletonCImpl, 22));
      this.provideBankingApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<BankingApiService>(singletonCImpl, 26));
      this.bankingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BankingRepository>(singletonCImpl, 25));
      this.provideCameraApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<CameraApiService>(singletonCImpl, 28));
      this.cameraRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CameraRepository>(singletonCImpl, 27));
      this.provideTvHeadendRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 31));
      this.provideTvHeadendApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<TvHeadendApiService>(singletonCImpl, 30));
      this.provideObsRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 33));
      this.provideBroadcastApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<BroadcastApiService>(singletonCImpl, 32));
      this.liveTvRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LiveTvRepository>(singletonCImpl, 29));
    }

    /**
     * Covers ids 34 to 56. Each repository is listed after the API service and Retrofit it needs,
     * though only the case wiring decides which object is built first.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.provideDexApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<DexApiService>(singletonCImpl, 35));
      this.dexRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DexRepository>(singletonCImpl, 34));
      this.droneRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DroneRepository>(singletonCImpl, 36));
      this.provideExplorerApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ExplorerApiService>(singletonCImpl, 38));
      this.explorerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ExplorerRepository>(singletonCImpl, 37));
      this.provideFirmamentRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 41));
      this.provideFirmamentApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<FirmamentApiService>(singletonCImpl, 40));
      this.provideFirmamentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FirmamentRepository>(singletonCImpl, 39));
      this.provideOfflineSkyDataProvider = DoubleCheck.provider(new SwitchingProvider<OfflineSkyDataProvider>(singletonCImpl, 42));
      this.provideFriendsApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<FriendsApiService>(singletonCImpl, 44));
      this.friendsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FriendsRepository>(singletonCImpl, 43));
      this.provideGovernanceApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<GovernanceApiService>(singletonCImpl, 46));
      this.governanceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<GovernanceRepository>(singletonCImpl, 45));
      this.hFTrackingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<HFTrackingRepository>(singletonCImpl, 47));
      this.provideHomeBoardDaoProvider = DoubleCheck.provider(new SwitchingProvider<HomeBoardDao>(singletonCImpl, 49));
      this.provideHomePinDaoProvider = DoubleCheck.provider(new SwitchingProvider<HomePinDao>(singletonCImpl, 50));
      this.provideHomeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<HomeRepository>(singletonCImpl, 48));
      this.provideWeatherRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 53));
      this.provideWeatherApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<WeatherApiService>(singletonCImpl, 52));
      this.weatherRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WeatherRepository>(singletonCImpl, 51));
      this.provideLendingApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<LendingApiService>(singletonCImpl, 55));
      this.lendingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LendingRepository>(singletonCImpl, 54));
      this.locationSharingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LocationSharingRepository>(singletonCImpl, 56));
    }

    /**
     * Covers ids 57 to 74, starting with the map group. MapRepository (57) is assigned after the
     * GraphHopper, geocoding and map service providers it reads.
     */
    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.provideGraphHopperRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 59));
      this.provideGraphHopperApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<GraphHopperApiService>(singletonCImpl, 58));
      this.provideGeocodingRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 61));
      this.provideGeocodingApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<GeocodingApiService>(singletonCImpl, 60));
      this.provideMapApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<MapApiService>(singletonCImpl, 62));
      this.mapRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MapRepository>(singletonCImpl, 57));
      this.locationManagerProvider = DoubleCheck.provider(new SwitchingProvider<LocationManager>(singletonCImpl, 63));
      this.navigationTtsServiceProvider = DoubleCheck.provider(new SwitchingProvider<NavigationTtsService>(singletonCImpl, 64));
      this.provideMerchantApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<MerchantApiService>(singletonCImpl, 66));
      this.merchantRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MerchantRepository>(singletonCImpl, 65));
      this.provideMessageDaoProvider = DoubleCheck.provider(new SwitchingProvider<MessageDao>(singletonCImpl, 68));
      this.provideUserDaoProvider = DoubleCheck.provider(new SwitchingProvider<UserDao>(singletonCImpl, 69));
      this.provideConversationDaoProvider = DoubleCheck.provider(new SwitchingProvider<ConversationDao>(singletonCImpl, 70));
      this.provideMessagingRepositoryWithCacheProvider = DoubleCheck.provider(new SwitchingProvider<MessagingRepositoryWithCache>(singletonCImpl, 67));
      this.provideMqttManagerProvider = DoubleCheck.provider(new SwitchingProvider<MqttManager>(singletonCImpl, 71));
      this.provideYpitWifiManagerProvider = DoubleCheck.provider(new SwitchingProvider<YpitWifiManager>(singletonCImpl, 72));
      this.provideVpnManagerProvider = DoubleCheck.provider(new SwitchingProvider<VpnManager>(singletonCImpl, 73));
      this.radioRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RadioRepository>(singletonCImpl, 74));
    }

    /**
     * Covers ids 75 to 96, ending with the HF radio modem and the ionosphere interceptor that
     * wraps it.
     */
    @SuppressWarnings("unchecked")
    private void initialize4(final ApplicationContextModule applicationContextModuleParam) {
      this.provideDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 76));
      this.directoryConfigProvider = DoubleCheck.provider(new SwitchingProvider<DirectoryConfig>(singletonCImpl, 77));
      this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 75));
      this.providePostDaoProvider = DoubleCheck.provider(new SwitchingProvider<PostDao>(singletonCImpl, 79));
      this.provideFeedRepositoryWithCacheProvider = DoubleCheck.provider(new SwitchingProvider<FeedRepositoryWithCache>(singletonCImpl, 78));
      this.subscriptionsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SubscriptionsRepository>(singletonCImpl, 80));
      this.provideUpdateManagerProvider = DoubleCheck.provider(new SwitchingProvider<UpdateManager>(singletonCImpl, 81));
      this.followersRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FollowersRepository>(singletonCImpl, 82));
      this.provideVehicleApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<VehicleApiService>(singletonCImpl, 84));
      this.vehicleRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<VehicleRepository>(singletonCImpl, 83));
      this.provideVideoRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 87));
      this.provideVideoRoomApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<VideoRoomApiService>(singletonCImpl, 86));
      this.videoRoomRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<VideoRoomRepository>(singletonCImpl, 85));
      this.provideVoIPRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 90));
      this.provideVoIPApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<VoIPApiService>(singletonCImpl, 89));
      this.voIPRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<VoIPRepository>(singletonCImpl, 88));
      this.provideCryptoWalletApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<CryptoWalletApiService>(singletonCImpl, 92));
      this.walletRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WalletRepository>(singletonCImpl, 91));
      this.provideStakingApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<StakingApiService>(singletonCImpl, 94));
      this.stakingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<StakingRepository>(singletonCImpl, 93));
      this.hFRadioModemProvider = DoubleCheck.provider(new SwitchingProvider<HFRadioModem>(singletonCImpl, 95));
      // Id 96 is the highest id in use, so valid ids for this switch run from 0 to 96.
      this.ionosphereRequestInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<IonosphereRequestInterceptor>(singletonCImpl, 96));
    }

    /**
     * Forwards to the private helper, which fills six members of the application object.
     */
    @Override
    public void injectYpitApplication(YpitApplication ypitApplication) {
      injectYpitApplication2(ypitApplication);
    }

    /**
     * An empty set leaves this Hilt flag unset, so fragments keep Hilt's default context handling.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * New builder on each call. Every retained component made from it shares this singleton and
     * its cached objects.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * New service builder on each call, bound only to this singleton.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Returns the same cached CloudApiService that CloudRepository receives. The first call builds
     * it on the scripts Retrofit.
     */
    @Override
    public CloudApiService cloudApiService() {
      return provideCloudApiServiceProvider.get();
    }

    /**
     * Unlike the other providers here, it is a field initializer with a lambda rather than a
     * SwitchingProvider id. Field initializers run before the constructor body, so the two
     * providers it reads are still null then. The lambda reads them only on its first get(), after
     * initialize has assigned them, and DoubleCheck then keeps that one MediaRepository.
     */
    private final Provider<MediaRepository> mediaRepositoryProvider = DoubleCheck.provider(
        () -> new MediaRepository(provideApiServiceProvider.get(), provideScriptsApiServiceProvider.get()));

    /**
     * Same instance that CloudShareReceiverActivity and CloudViewModel receive.
     */
    @Override
    public CloudRepository cloudRepository() {
      return cloudRepositoryProvider.get();
    }

    /**
     * Returns the plain MediaRepository from the lambda provider, not the cached variant that
     * AuthViewModel and MediaViewModel use.
     */
    @Override
    public MediaRepository mediaRepository() {
      return mediaRepositoryProvider.get();
    }

    /**
     * Sets six members. The first, WebSocketManager, builds the HTTP stack, AuthRepository and
     * ApiService. The last, DownloadJobRepository (14), builds YpitDatabase through DownloadJobDao
     * and the scripts Retrofit through ScriptsApiService. After application injection the database
     * object and shared client already exist, and later consumers reuse them.
     */
    private YpitApplication injectYpitApplication2(YpitApplication instance) {
      // Runs first. Its get() is what first constructs the OkHttpClient and everything it depends
      // on.
      YpitApplication_MembersInjector.injectWebSocketManager(instance, provideWebSocketManagerProvider.get());
      YpitApplication_MembersInjector.injectNotificationHandler(instance, provideNotificationHandlerProvider.get());
      YpitApplication_MembersInjector.injectSecureOkHttpFactory(instance, provideSecureOkHttpFactoryProvider.get());
      YpitApplication_MembersInjector.injectNotificationRepository(instance, notificationRepositoryProvider.get());
      YpitApplication_MembersInjector.injectEncryptedSessionManager(instance, provideEncryptedSessionManagerProvider.get());
      // Pulls cases 15 and 16, so the database object is created during application injection
      // rather than on the first screen that needs it.
      YpitApplication_MembersInjector.injectDownloadJobRepository(instance, provideDownloadJobRepositoryProvider.get());
      return instance;
    }

    /**
     * One class covers ids 0 to 96 for the application scope. Each case calls a module method or a
     * constructor and fetches its inputs through other fields, which recurse into further cases on
     * first use. Results are cached by the DoubleCheck wrapper around each instance, not by this
     * class.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Chosen once at construction from the initialize methods. It never changes, so each
       * instance always builds the same type.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * Called through DoubleCheck, so for a given field a case runs at most once per
       * SingletonCImpl. Nested get() calls inside a case construct its dependencies before the
       * case's own object.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Five inputs. Both WebSocket managers share the OkHttpClient, UrlProvider,
          // AuthRepository and Gson, but only this one also receives EncryptedSessionManager.
          case 0: // info.garteria.app2.network.WebSocketManager 
          return (T) AppModule_ProvideWebSocketManagerFactory.provideWebSocketManager(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.provideGsonProvider.get());

          // The client is built from SecureOkHttpFactory alone, so any interceptor change goes
          // through case 2 rather than here.
          case 1: // okhttp3.OkHttpClient 
          return (T) AppModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.provideSecureOkHttpFactoryProvider.get());

          case 2: // info.garteria.app2.network.SecureOkHttpFactory 
          // The factory is handed the three interceptor singletons. The OkHttpClient built from it
          // in case 1 is then shared by all ten Retrofit instances and both WebSocket managers.
          return (T) AppModule_ProvideSecureOkHttpFactoryFactory.provideSecureOkHttpFactory(singletonCImpl.authInterceptorProvider.get(), singletonCImpl.transportInterceptorProvider.get(), singletonCImpl.ionosphereRequestInterceptorProvider.get());

          // Reads session state from the shared EncryptedSessionManager, the same instance
          // AuthRepository and the cached repositories receive.
          case 3: // info.garteria.app2.network.AuthInterceptor 
          return (T) new AuthInterceptor(singletonCImpl.provideEncryptedSessionManagerProvider.get());

          // Needs the application Context and Gson. AuthInterceptor depends on it, so the first
          // network use constructs the session manager.
          case 4: // info.garteria.app2.data.EncryptedSessionManager 
          return (T) AppModule_ProvideEncryptedSessionManagerFactory.provideEncryptedSessionManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideGsonProvider.get());

          // Takes no inputs, which makes it a leaf of the graph.
          case 5: // com.google.gson.Gson 
          return (T) AppModule_ProvideGsonFactory.provideGson();

          // Wraps TransportManager. That is the same instance UrlProvider (case 8) and
          // HFRadioService use.
          case 6: // info.garteria.app2.network.TransportInterceptor 
          return (T) new TransportInterceptor(singletonCImpl.transportManagerProvider.get());

          // Built from the application Context alone, and shared by three consumers: the transport
          // interceptor, UrlProvider and HFRadioService.
          case 7: // info.garteria.app2.network.TransportManager 
          return (T) new TransportManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // info.garteria.app2.data.UrlProvider 
          return (T) new UrlProvider(singletonCImpl.transportManagerProvider.get());

          // AuthRepository and ApiService use each other's graph branches without a cycle:
          // ApiService needs the servlet Retrofit and AuthInterceptor, and neither of those needs
          // AuthRepository.
          case 9: // info.garteria.app2.repository.AuthRepository 
          return (T) new AuthRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get());

          // The only API service factory here that also receives AuthInterceptor directly, on top
          // of the interceptor already inside the shared client.
          case 10: // info.garteria.app2.network.ApiService 
          return (T) AppModule_ProvideApiServiceFactory.provideApiService(singletonCImpl.provideServletRetrofitProvider.get(), singletonCImpl.authInterceptorProvider.get());

          // Servlet Retrofit, built from the shared client, UrlProvider and Gson. Thirteen API
          // service cases read it.
          case 11: // retrofit2.Retrofit 
          return (T) AppModule_ProvideServletRetrofitFactory.provideServletRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          // Built from the Context and Gson, and injected into YpitApplication only.
          case 12: // info.garteria.app2.util.NotificationHandler 
          return (T) AppModule_ProvideNotificationHandlerFactory.provideNotificationHandler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideGsonProvider.get());

          case 13: // info.garteria.app2.repository.NotificationRepository 
          return (T) new NotificationRepository(singletonCImpl.provideApiServiceProvider.get());

          // Combines the download job DAO with ScriptsApiService, so it reaches both the database
          // and the scripts Retrofit.
          case 14: // info.garteria.app2.repository.DownloadJobRepository 
          return (T) DatabaseModule_ProvideDownloadJobRepositoryFactory.provideDownloadJobRepository(singletonCImpl.provideDownloadJobDaoProvider.get(), singletonCImpl.provideScriptsApiServiceProvider.get());

          case 15: // info.garteria.app2.data.local.dao.DownloadJobDao 
          return (T) DatabaseModule_ProvideDownloadJobDaoFactory.provideDownloadJobDao(singletonCImpl.provideYpitDatabaseProvider.get());

          // Built from the application Context only. DoubleCheck keeps one database object for
          // every DAO case.
          case 16: // info.garteria.app2.data.local.YpitDatabase 
          return (T) DatabaseModule_ProvideYpitDatabaseFactory.provideYpitDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 17: // info.garteria.app2.network.ScriptsApiService 
          return (T) AppModule_ProvideScriptsApiServiceFactory.provideScriptsApiService(singletonCImpl.provideScriptsRetrofitProvider.get());

          // Same three inputs as the servlet Retrofit but built by a separate module method, so
          // ScriptsApiService and CloudApiService get their own Retrofit.
          case 18: // retrofit2.Retrofit 
          return (T) AppModule_ProvideScriptsRetrofitFactory.provideScriptsRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          // Built on the scripts Retrofit (case 18), not a dedicated one.
          case 19: // info.garteria.app2.network.CloudApiService 
          return (T) AppModule_ProvideCloudApiServiceFactory.provideCloudApiService(singletonCImpl.provideScriptsRetrofitProvider.get());

          case 20: // info.garteria.app2.repository.CloudRepository 
          return (T) new CloudRepository(singletonCImpl.provideCloudApiServiceProvider.get());

          // Constructed directly, unlike WebSocketManager in case 0, which comes from a module
          // method. It gets the same inputs minus EncryptedSessionManager.
          case 21: // info.garteria.app2.network.AgentWebSocketManager 
          return (T) new AgentWebSocketManager(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.provideGsonProvider.get());

          // Five inputs: both API services, the playlist and media item DAOs, and the session
          // manager. Its first use therefore creates the database object if nothing else has.
          case 22: // info.garteria.app2.repository.MediaRepositoryWithCache 
          return (T) DatabaseModule_ProvideMediaRepositoryWithCacheFactory.provideMediaRepositoryWithCache(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideScriptsApiServiceProvider.get(), singletonCImpl.providePlaylistDaoProvider.get(), singletonCImpl.provideMediaItemDaoProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get());

          case 23: // info.garteria.app2.data.local.dao.PlaylistDao 
          return (T) DatabaseModule_ProvidePlaylistDaoFactory.providePlaylistDao(singletonCImpl.provideYpitDatabaseProvider.get());

          case 24: // info.garteria.app2.data.local.dao.MediaItemDao 
          return (T) DatabaseModule_ProvideMediaItemDaoFactory.provideMediaItemDao(singletonCImpl.provideYpitDatabaseProvider.get());

          case 25: // info.garteria.app2.repository.BankingRepository 
          return (T) new BankingRepository(singletonCImpl.provideBankingApiServiceProvider.get());

          case 26: // info.garteria.app2.network.BankingApiService 
          return (T) AppModule_ProvideBankingApiServiceFactory.provideBankingApiService(singletonCImpl.provideServletRetrofitProvider.get());

          case 27: // info.garteria.app2.repository.CameraRepository 
          return (T) new CameraRepository(singletonCImpl.provideCameraApiServiceProvider.get());

          case 28: // info.garteria.app2.network.CameraApiService 
          return (T) AppModule_ProvideCameraApiServiceFactory.provideCameraApiService(singletonCImpl.provideServletRetrofitProvider.get());

          // Combines two services on two different Retrofits: TV headend (31) and OBS (33).
          case 29: // info.garteria.app2.repository.LiveTvRepository 
          return (T) new LiveTvRepository(singletonCImpl.provideTvHeadendApiServiceProvider.get(), singletonCImpl.provideBroadcastApiServiceProvider.get());

          case 30: // info.garteria.app2.network.TvHeadendApiService 
          return (T) AppModule_ProvideTvHeadendApiServiceFactory.provideTvHeadendApiService(singletonCImpl.provideTvHeadendRetrofitProvider.get());

          case 31: // retrofit2.Retrofit 
          return (T) AppModule_ProvideTvHeadendRetrofitFactory.provideTvHeadendRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 32: // info.garteria.app2.network.BroadcastApiService 
          return (T) AppModule_ProvideBroadcastApiServiceFactory.provideBroadcastApiService(singletonCImpl.provideObsRetrofitProvider.get());

          case 33: // retrofit2.Retrofit 
          return (T) AppModule_ProvideObsRetrofitFactory.provideObsRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 34: // info.garteria.app2.repository.DexRepository 
          return (T) new DexRepository(singletonCImpl.provideDexApiServiceProvider.get());

          case 35: // info.garteria.app2.network.DexApiService 
          return (T) AppModule_ProvideDexApiServiceFactory.provideDexApiService(singletonCImpl.provideServletRetrofitProvider.get());

          // Built directly on ApiService, with no dedicated API service of its own.
          case 36: // info.garteria.app2.repository.DroneRepository 
          return (T) new DroneRepository(singletonCImpl.provideApiServiceProvider.get());

          case 37: // info.garteria.app2.repository.ExplorerRepository 
          return (T) new ExplorerRepository(singletonCImpl.provideExplorerApiServiceProvider.get());

          case 38: // info.garteria.app2.network.ExplorerApiService 
          return (T) AppModule_ProvideExplorerApiServiceFactory.provideExplorerApiService(singletonCImpl.provideServletRetrofitProvider.get());

          // Comes from a module method that takes only FirmamentApiService, unlike the plain
          // constructors used for most repositories.
          case 39: // info.garteria.app2.repository.FirmamentRepository 
          return (T) AppModule_ProvideFirmamentRepositoryFactory.provideFirmamentRepository(singletonCImpl.provideFirmamentApiServiceProvider.get());

          case 40: // info.garteria.app2.network.FirmamentApiService 
          return (T) AppModule_ProvideFirmamentApiServiceFactory.provideFirmamentApiService(singletonCImpl.provideFirmamentRetrofitProvider.get());

          // Unlike the other Retrofit cases it receives no UrlProvider, so its address does not
          // come from the shared provider.
          case 41: // retrofit2.Retrofit 
          return (T) AppModule_ProvideFirmamentRetrofitFactory.provideFirmamentRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 42: // info.garteria.app2.ui.skyview.OfflineSkyDataProvider 
          return (T) AppModule_ProvideOfflineSkyDataProviderFactory.provideOfflineSkyDataProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 43: // info.garteria.app2.repository.FriendsRepository 
          return (T) new FriendsRepository(singletonCImpl.provideFriendsApiServiceProvider.get());

          case 44: // info.garteria.app2.network.FriendsApiService 
          return (T) AppModule_ProvideFriendsApiServiceFactory.provideFriendsApiService(singletonCImpl.provideServletRetrofitProvider.get());

          case 45: // info.garteria.app2.repository.GovernanceRepository 
          return (T) new GovernanceRepository(singletonCImpl.provideGovernanceApiServiceProvider.get());

          case 46: // info.garteria.app2.network.GovernanceApiService 
          return (T) AppModule_ProvideGovernanceApiServiceFactory.provideGovernanceApiService(singletonCImpl.provideServletRetrofitProvider.get());

          case 47: // info.garteria.app2.repository.HFTrackingRepository 
          return (T) new HFTrackingRepository(singletonCImpl.provideApiServiceProvider.get());

          // Four inputs: ApiService, two DAOs from the shared database and the session manager.
          case 48: // info.garteria.app2.repository.HomeRepository 
          return (T) DatabaseModule_ProvideHomeRepositoryFactory.provideHomeRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideHomeBoardDaoProvider.get(), singletonCImpl.provideHomePinDaoProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get());

          case 49: // info.garteria.app2.data.local.dao.HomeBoardDao 
          return (T) DatabaseModule_ProvideHomeBoardDaoFactory.provideHomeBoardDao(singletonCImpl.provideYpitDatabaseProvider.get());

          case 50: // info.garteria.app2.data.local.dao.HomePinDao 
          return (T) DatabaseModule_ProvideHomePinDaoFactory.provideHomePinDao(singletonCImpl.provideYpitDatabaseProvider.get());

          case 51: // info.garteria.app2.repository.WeatherRepository 
          return (T) new WeatherRepository(singletonCImpl.provideWeatherApiServiceProvider.get());

          case 52: // info.garteria.app2.network.WeatherApiService 
          return (T) WeatherModule_ProvideWeatherApiServiceFactory.provideWeatherApiService(singletonCImpl.provideWeatherRetrofitProvider.get());

          // Comes from WeatherModule rather than AppModule, but uses the same three shared inputs.
          case 53: // retrofit2.Retrofit 
          return (T) WeatherModule_ProvideWeatherRetrofitFactory.provideWeatherRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 54: // info.garteria.app2.repository.LendingRepository 
          return (T) new LendingRepository(singletonCImpl.provideLendingApiServiceProvider.get());

          case 55: // info.garteria.app2.network.LendingApiService 
          return (T) AppModule_ProvideLendingApiServiceFactory.provideLendingApiService(singletonCImpl.provideServletRetrofitProvider.get());

          case 56: // info.garteria.app2.repository.LocationSharingRepository 
          return (T) new LocationSharingRepository(singletonCImpl.provideApiServiceProvider.get());

          // The only repository here with three API services, each built on a different Retrofit:
          // GraphHopper (59), geocoding (61) and the servlet one through MapApiService (62).
          case 57: // info.garteria.app2.repository.MapRepository 
          return (T) new MapRepository(singletonCImpl.provideGraphHopperApiServiceProvider.get(), singletonCImpl.provideGeocodingApiServiceProvider.get(), singletonCImpl.provideMapApiServiceProvider.get());

          case 58: // info.garteria.app2.network.GraphHopperApiService 
          return (T) AppModule_ProvideGraphHopperApiServiceFactory.provideGraphHopperApiService(singletonCImpl.provideGraphHopperRetrofitProvider.get());

          case 59: // retrofit2.Retrofit 
          return (T) AppModule_ProvideGraphHopperRetrofitFactory.provideGraphHopperRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 60: // info.garteria.app2.network.GeocodingApiService 
          return (T) AppModule_ProvideGeocodingApiServiceFactory.provideGeocodingApiService(singletonCImpl.provideGeocodingRetrofitProvider.get());

          case 61: // retrofit2.Retrofit 
          return (T) AppModule_ProvideGeocodingRetrofitFactory.provideGeocodingRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 62: // info.garteria.app2.network.MapApiService 
          return (T) AppModule_ProvideMapApiServiceFactory.provideMapApiService(singletonCImpl.provideServletRetrofitProvider.get());

          // Built from the application Context alone. MapViewModel is its only consumer here.
          case 63: // info.garteria.app2.util.LocationManager 
          return (T) new LocationManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 64: // info.garteria.app2.service.NavigationTtsService 
          return (T) new NavigationTtsService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 65: // info.garteria.app2.repository.MerchantRepository 
          return (T) new MerchantRepository(singletonCImpl.provideMerchantApiServiceProvider.get());

          case 66: // info.garteria.app2.network.MerchantApiService 
          return (T) AppModule_ProvideMerchantApiServiceFactory.provideMerchantApiService(singletonCImpl.provideServletRetrofitProvider.get());

          // Pulls three DAOs. Its first use creates the database object if it does not exist yet.
          case 67: // info.garteria.app2.repository.MessagingRepositoryWithCache 
          return (T) DatabaseModule_ProvideMessagingRepositoryWithCacheFactory.provideMessagingRepositoryWithCache(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideMessageDaoProvider.get(), singletonCImpl.provideUserDaoProvider.get(), singletonCImpl.provideConversationDaoProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get());

          case 68: // info.garteria.app2.data.local.dao.MessageDao 
          return (T) DatabaseModule_ProvideMessageDaoFactory.provideMessageDao(singletonCImpl.provideYpitDatabaseProvider.get());

          case 69: // info.garteria.app2.data.local.dao.UserDao 
          return (T) DatabaseModule_ProvideUserDaoFactory.provideUserDao(singletonCImpl.provideYpitDatabaseProvider.get());

          case 70: // info.garteria.app2.data.local.dao.ConversationDao 
          return (T) DatabaseModule_ProvideConversationDaoFactory.provideConversationDao(singletonCImpl.provideYpitDatabaseProvider.get());

          // Context, Gson and the session manager. MessagingViewModel and MqttMessagingService
          // share the result.
          case 71: // info.garteria.app2.service.MqttManager 
          return (T) AppModule_ProvideMqttManagerFactory.provideMqttManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideGsonProvider.get(), singletonCImpl.provideEncryptedSessionManagerProvider.get());

          case 72: // info.garteria.app2.util.YpitWifiManager 
          return (T) AppModule_ProvideYpitWifiManagerFactory.provideYpitWifiManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 73: // info.garteria.app2.util.VpnManager 
          return (T) AppModule_ProvideVpnManagerFactory.provideVpnManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 74: // info.garteria.app2.repository.RadioRepository 
          return (T) new RadioRepository(singletonCImpl.provideApiServiceProvider.get());

          // Three inputs: the DataStore (76), the Context and DirectoryConfig (77), which is
          // itself built from the Context.
          case 75: // info.garteria.app2.repository.SettingsRepository 
          return (T) new SettingsRepository(singletonCImpl.provideDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.directoryConfigProvider.get());

          case 76: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
          return (T) AppModule_ProvideDataStoreFactory.provideDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 77: // info.garteria.app2.data.DirectoryConfig 
          return (T) new DirectoryConfig(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 78: // info.garteria.app2.repository.FeedRepositoryWithCache 
          return (T) DatabaseModule_ProvideFeedRepositoryWithCacheFactory.provideFeedRepositoryWithCache(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.providePostDaoProvider.get());

          case 79: // info.garteria.app2.data.local.dao.PostDao 
          return (T) DatabaseModule_ProvidePostDaoFactory.providePostDao(singletonCImpl.provideYpitDatabaseProvider.get());

          case 80: // info.garteria.app2.repository.SubscriptionsRepository 
          return (T) new SubscriptionsRepository(singletonCImpl.provideApiServiceProvider.get());

          // Built from the Context and ApiService, and read only by UpdateViewModel.
          case 81: // info.garteria.app2.update.UpdateManager 
          return (T) AppModule_ProvideUpdateManagerFactory.provideUpdateManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApiServiceProvider.get());

          case 82: // info.garteria.app2.repository.FollowersRepository 
          return (T) new FollowersRepository(singletonCImpl.provideApiServiceProvider.get());

          case 83: // info.garteria.app2.repository.VehicleRepository 
          return (T) new VehicleRepository(singletonCImpl.provideVehicleApiServiceProvider.get());

          case 84: // info.garteria.app2.network.VehicleApiService 
          return (T) AppModule_ProvideVehicleApiServiceFactory.provideVehicleApiService(singletonCImpl.provideServletRetrofitProvider.get());

          case 85: // info.garteria.app2.repository.VideoRoomRepository 
          return (T) new VideoRoomRepository(singletonCImpl.provideVideoRoomApiServiceProvider.get());

          case 86: // info.garteria.app2.network.VideoRoomApiService 
          return (T) VideoRoomModule_ProvideVideoRoomApiServiceFactory.provideVideoRoomApiService(singletonCImpl.provideVideoRetrofitProvider.get());

          // Comes from VideoRoomModule, but like most Retrofits here it is built on the shared
          // client, UrlProvider and Gson.
          case 87: // retrofit2.Retrofit 
          return (T) VideoRoomModule_ProvideVideoRetrofitFactory.provideVideoRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 88: // info.garteria.app2.repository.VoIPRepository 
          return (T) new VoIPRepository(singletonCImpl.provideVoIPApiServiceProvider.get());

          case 89: // info.garteria.app2.network.VoIPApiService 
          return (T) AppModule_ProvideVoIPApiServiceFactory.provideVoIPApiService(singletonCImpl.provideVoIPRetrofitProvider.get());

          case 90: // retrofit2.Retrofit 
          return (T) AppModule_ProvideVoIPRetrofitFactory.provideVoIPRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.urlProvider.get(), singletonCImpl.provideGsonProvider.get());

          case 91: // info.garteria.app2.repository.WalletRepository 
          return (T) new WalletRepository(singletonCImpl.provideCryptoWalletApiServiceProvider.get());

          case 92: // info.garteria.app2.network.CryptoWalletApiService 
          return (T) AppModule_ProvideCryptoWalletApiServiceFactory.provideCryptoWalletApiService(singletonCImpl.provideServletRetrofitProvider.get());

          case 93: // info.garteria.app2.repository.StakingRepository 
          return (T) new StakingRepository(singletonCImpl.provideStakingApiServiceProvider.get());

          case 94: // info.garteria.app2.network.StakingApiService 
          return (T) AppModule_ProvideStakingApiServiceFactory.provideStakingApiService(singletonCImpl.provideServletRetrofitProvider.get());

          // No-argument constructor. The first caller, whether the interceptor or HFRadioService,
          // triggers its creation.
          case 95: // info.garteria.app2.network.HFRadioModem 
          return (T) new HFRadioModem();

          // Wraps the shared modem. Case 2 depends on this interceptor, so building the
          // OkHttpClient also builds HFRadioModem.
          case 96: // info.garteria.app2.network.IonosphereRequestInterceptor 
          return (T) new IonosphereRequestInterceptor(singletonCImpl.hFRadioModemProvider.get());

          // Reaching here means a field was given an id with no case, outside 0 to 96. The
          // AssertionError carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
