/*
 * Fills the cloudRepo field of an existing CloudShareReceiverActivity. injectMembers takes one
 * CloudRepository from the provider and hands it to the static setter, which assigns it directly.
 */
package info.garteria.app2.ui;

import dagger.MembersInjector;

import info.garteria.app2.repository.CloudRepository;

import javax.inject.Provider;

public final class CloudShareReceiverActivity_MembersInjector implements MembersInjector<CloudShareReceiverActivity> {
  private final Provider<CloudRepository> cloudRepoProvider;

  public CloudShareReceiverActivity_MembersInjector(Provider<CloudRepository> cloudRepoProvider) {
    this.cloudRepoProvider = cloudRepoProvider;
  }

  public static MembersInjector<CloudShareReceiverActivity> create(
      Provider<CloudRepository> cloudRepoProvider) {
    return new CloudShareReceiverActivity_MembersInjector(cloudRepoProvider);
  }

  @Override
  public void injectMembers(CloudShareReceiverActivity instance) {
    injectCloudRepo(instance, cloudRepoProvider.get());
  }

  public static void injectCloudRepo(CloudShareReceiverActivity instance,
      CloudRepository cloudRepo) {
    // Overwrites any value already held, so injecting twice replaces the repository.
    instance.cloudRepo = cloudRepo;
  }
}
