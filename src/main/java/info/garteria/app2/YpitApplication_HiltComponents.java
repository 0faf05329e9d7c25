/*
 * Builds the app's dependency graph as a tree of Dagger components: a singleton root, then scopes
 * for services, retained activity state, activities, view models, fragments, plain views and views
 * inside fragments. Each parent gets its children through a small builder module that lists the
 * child under `subcomponents` and binds the child's nested `Builder` to the matching Hilt builder
 * interface. A child can therefore be built only from a live parent: SingletonC holds
 * ActivityRetainedC and ServiceC, ActivityRetainedC holds ActivityC and ViewModelC, ActivityC
 * holds FragmentC and ViewC, and FragmentC holds ViewWithFragmentC. The interfaces each component
 * class implements add the accessor and inject methods that Dagger must supply for that scope.
 */
package info.garteria.app2;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import info.garteria.app2.di.AppModule;
import info.garteria.app2.di.DatabaseModule;
import info.garteria.app2.di.VideoRoomModule;
import info.garteria.app2.di.VoIPModule;
import info.garteria.app2.di.WeatherModule;
import info.garteria.app2.provider.CloudApiServiceEntryPoint;
import info.garteria.app2.worker.WorkerEntryPoint;
import info.garteria.app2.service.CameraStreamService_GeneratedInjector;
import info.garteria.app2.service.HFRadioService_GeneratedInjector;
import info.garteria.app2.service.MqttMessagingService_GeneratedInjector;
import info.garteria.app2.service.YpitMediaService_GeneratedInjector;
import info.garteria.app2.ui.CloudShareReceiverActivity_GeneratedInjector;
import info.garteria.app2.ui.screens.IonosphereViewModel_HiltModules;
import info.garteria.app2.viewmodels.AgentViewModel_HiltModules;
import info.garteria.app2.viewmodels.AuthViewModel_HiltModules;
import info.garteria.app2.viewmodels.BankingViewModel_HiltModules;
import info.garteria.app2.viewmodels.CameraMonitorViewModel_HiltModules;
import info.garteria.app2.viewmodels.CameraStreamViewModel_HiltModules;
import info.garteria.app2.viewmodels.CloudViewModel_HiltModules;
import info.garteria.app2.viewmodels.DexViewModel_HiltModules;
import info.garteria.app2.viewmodels.DroneViewModel_HiltModules;
import info.garteria.app2.viewmodels.ExplorerViewModel_HiltModules;
import info.garteria.app2.viewmodels.FirmamentViewModel_HiltModules;
import info.garteria.app2.viewmodels.FriendsViewModel_HiltModules;
import info.garteria.app2.viewmodels.GovernanceViewModel_HiltModules;
import info.garteria.app2.viewmodels.HFTrackingViewModel_HiltModules;
import info.garteria.app2.viewmodels.HomeBoardViewModel_HiltModules;
import info.garteria.app2.viewmodels.LendingViewModel_HiltModules;
import info.garteria.app2.viewmodels.LiveTvViewModel_HiltModules;
import info.garteria.app2.viewmodels.LocationSharingViewModel_HiltModules;
import info.garteria.app2.viewmodels.MapViewModel_HiltModules;
import info.garteria.app2.viewmodels.MediaViewModel_HiltModules;
import info.garteria.app2.viewmodels.MerchantViewModel_HiltModules;
import info.garteria.app2.viewmodels.MessagingViewModel_HiltModules;
import info.garteria.app2.viewmodels.NetworkViewModel_HiltModules;
import info.garteria.app2.viewmodels.NotificationBadgeViewModel_HiltModules;
import info.garteria.app2.viewmodels.NotificationsViewModel_HiltModules;
import info.garteria.app2.viewmodels.RadioViewModel_HiltModules;
import info.garteria.app2.viewmodels.SettingsViewModel_HiltModules;
import info.garteria.app2.viewmodels.SocialFeedViewModel_HiltModules;
import info.garteria.app2.viewmodels.SubscriptionsViewModel_HiltModules;
import info.garteria.app2.viewmodels.TvPlayerViewModel_HiltModules;
import info.garteria.app2.viewmodels.UpdateViewModel_HiltModules;
import info.garteria.app2.viewmodels.UserProfileViewModel_HiltModules;
import info.garteria.app2.viewmodels.VehicleViewModel_HiltModules;
import info.garteria.app2.viewmodels.VideoRoomViewModel_HiltModules;
import info.garteria.app2.viewmodels.VoIPViewModel_HiltModules;
import info.garteria.app2.viewmodels.WalletViewModel_HiltModules;
import info.garteria.app2.viewmodels.WeatherViewModel_HiltModules;
import info.garteria.app2.worker.CloudDownloadWorker_HiltModule;
import info.garteria.app2.worker.CloudUploadWorker_HiltModule;
import info.garteria.app2.worker.DownloadWorker_HiltModule;

import javax.inject.Singleton;

public final class YpitApplication_HiltComponents {
  /**
   * The private constructor stops anyone creating the holder; only its nested types are used.
   */
  private YpitApplication_HiltComponents() {
  }

  /**
   * Innermost scope, for views created inside a fragment; it installs no modules, so it sees only
   * what FragmentC and its ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Extending ViewWithFragmentComponentBuilder lets the view manager ask FragmentC for a builder
     * through the shared interface without naming this concrete type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installing ViewWithFragmentCBuilderModule is what makes ViewWithFragmentC a child of this
   * scope. The FragmentEntryPoint lets a fragment fetch its default view model factory, and the
   * builder entry point exposes the view-with-fragment builder.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Scope for views attached straight to an activity, not to a fragment; it has no modules and no
   * children.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Every Hilt view model has its BindsModule here, beside HiltViewModelFactory's own module;
   * ViewModelFactoriesEntryPoint gives the factory the key-to-provider map those modules fill.
   * Each view model listed here also has a KeyModule in ActivityRetainedC, so both lists must
   * change together when a view model is added or removed. The key set says which classes the
   * factory may build, and the map here supplies the instances.
   */
  @Subcomponent(
      modules = {
          AgentViewModel_HiltModules.BindsModule.class,
          AuthViewModel_HiltModules.BindsModule.class,
          BankingViewModel_HiltModules.BindsModule.class,
          CameraMonitorViewModel_HiltModules.BindsModule.class,
          CameraStreamViewModel_HiltModules.BindsModule.class,
          CloudViewModel_HiltModules.BindsModule.class,
          DexViewModel_HiltModules.BindsModule.class,
          DroneViewModel_HiltModules.BindsModule.class,
          ExplorerViewModel_HiltModules.BindsModule.class,
          FirmamentViewModel_HiltModules.BindsModule.class,
          FriendsViewModel_HiltModules.BindsModule.class,
          GovernanceViewModel_HiltModules.BindsModule.class,
          HFTrackingViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeBoardViewModel_HiltModules.BindsModule.class,
          IonosphereViewModel_HiltModules.BindsModule.class,
          LendingViewModel_HiltModules.BindsModule.class,
          LiveTvViewModel_HiltModules.BindsModule.class,
          LocationSharingViewModel_HiltModules.BindsModule.class,
          MapViewModel_HiltModules.BindsModule.class,
          MediaViewModel_HiltModules.BindsModule.class,
          MerchantViewModel_HiltModules.BindsModule.class,
          MessagingViewModel_HiltModules.BindsModule.class,
          NetworkViewModel_HiltModules.BindsModule.class,
          NotificationBadgeViewModel_HiltModules.BindsModule.class,
          NotificationsViewModel_HiltModules.BindsModule.class,
          RadioViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SocialFeedViewModel_HiltModules.BindsModule.class,
          SubscriptionsViewModel_HiltModules.BindsModule.class,
          TvPlayerViewModel_HiltModules.BindsModule.class,
          UpdateViewModel_HiltModules.BindsModule.class,
          UserProfileViewModel_HiltModules.BindsModule.class,
          VehicleViewModel_HiltModules.BindsModule.class,
          VideoRoomViewModel_HiltModules.BindsModule.class,
          VoIPViewModel_HiltModules.BindsModule.class,
          WalletViewModel_HiltModules.BindsModule.class,
          WeatherViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // The factory uses this builder to start one ViewModelC per view model being built, so
    // bindings in this scope belong to that one view model.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Adding FragmentCBuilderModule and ViewCBuilderModule makes fragments and plain views children
   * of the activity scope. The two `_GeneratedInjector` interfaces add the inject methods for
   * MainActivity and CloudShareReceiverActivity, and the Hilt entry points hand out the default
   * view model factory and the fragment and view builders.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent, MainActivity_GeneratedInjector, CloudShareReceiverActivity_GeneratedInjector {
    // An ActivityC can be built only from an ActivityRetainedC, so an activity's graph sits under
    // state that outlives configuration changes.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds one KeyModule per view model, plus the lifecycle and SavedStateHandle modules;
   * ActivityCBuilderModule and ViewModelCBuilderModule make both activities and view models
   * children of this scope. Objects scoped here are shared by every activity instance that reuses
   * the same retained component.
   */
  @Subcomponent(
      modules = {
          AgentViewModel_HiltModules.KeyModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          BankingViewModel_HiltModules.KeyModule.class,
          CameraMonitorViewModel_HiltModules.KeyModule.class,
          CameraStreamViewModel_HiltModules.KeyModule.class,
          CloudViewModel_HiltModules.KeyModule.class,
          DexViewModel_HiltModules.KeyModule.class,
          DroneViewModel_HiltModules.KeyModule.class,
          ExplorerViewModel_HiltModules.KeyModule.class,
          FirmamentViewModel_HiltModules.KeyModule.class,
          FriendsViewModel_HiltModules.KeyModule.class,
          GovernanceViewModel_HiltModules.KeyModule.class,
          HFTrackingViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeBoardViewModel_HiltModules.KeyModule.class,
          IonosphereViewModel_HiltModules.KeyModule.class,
          LendingViewModel_HiltModules.KeyModule.class,
          LiveTvViewModel_HiltModules.KeyModule.class,
          LocationSharingViewModel_HiltModules.KeyModule.class,
          MapViewModel_HiltModules.KeyModule.class,
          MediaViewModel_HiltModules.KeyModule.class,
          MerchantViewModel_HiltModules.KeyModule.class,
          MessagingViewModel_HiltModules.KeyModule.class,
          NetworkViewModel_HiltModules.KeyModule.class,
          NotificationBadgeViewModel_HiltModules.KeyModule.class,
          NotificationsViewModel_HiltModules.KeyModule.class,
          RadioViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SocialFeedViewModel_HiltModules.KeyModule.class,
          SubscriptionsViewModel_HiltModules.KeyModule.class,
          TvPlayerViewModel_HiltModules.KeyModule.class,
          UpdateViewModel_HiltModules.KeyModule.class,
          UserProfileViewModel_HiltModules.KeyModule.class,
          VehicleViewModel_HiltModules.KeyModule.class,
          VideoRoomViewModel_HiltModules.KeyModule.class,
          VoIPViewModel_HiltModules.KeyModule.class,
          WalletViewModel_HiltModules.KeyModule.class,
          WeatherViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // The retained-component manager builds this scope through the entry point SingletonC exposes,
    // not by calling it directly.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Scope for Android services; it has no modules and gets everything from SingletonC. The four
   * `_GeneratedInjector` interfaces add inject methods for CameraStreamService, HFRadioService,
   * MqttMessagingService and YpitMediaService.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent, CameraStreamService_GeneratedInjector, HFRadioService_GeneratedInjector, MqttMessagingService_GeneratedInjector, YpitMediaService_GeneratedInjector {
    /**
     * The service manager gets this builder from SingletonC through
     * ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          CloudDownloadWorker_HiltModule.class,
          CloudUploadWorker_HiltModule.class,
          DatabaseModule.class,
          DownloadWorker_HiltModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          VideoRoomModule.class,
          VoIPModule.class,
          WeatherModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent, GeneratedComponent, YpitApplication_GeneratedInjector, CloudApiServiceEntryPoint, WorkerEntryPoint {
  }

  /**
   * Naming ViewWithFragmentC under `subcomponents` makes it a child of whichever component
   * installs this module, which here is only FragmentC.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed only by ActivityC, which makes FragmentC a child of the activity scope.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Lets fragment code request the generic FragmentComponentBuilder and get FragmentC's builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed only by ActivityC, so ViewC, like FragmentC, is a child of the activity scope.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Maps the generic view builder onto ViewC's builder for views outside fragments.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, not ActivityC, so view model graphs hang off the retained
   * scope.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * The view model factory asks for ViewModelComponentBuilder and gets ViewModelC's builder from
     * this binding.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed only by ActivityRetainedC, so every activity component is created beneath retained
   * state.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Maps the generic activity builder onto ActivityC's builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, which makes the retained scope a direct child of the root.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Maps the generic retained builder onto ActivityRetainedC's builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so services hang directly off the root, beside the retained scope.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Maps the generic service builder onto ServiceC's builder.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
