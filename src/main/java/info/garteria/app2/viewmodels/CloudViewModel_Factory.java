/*
 * Makes CloudViewModel instances from a CloudRepository provider. get resolves the provider on
 * each call and forwards the repository to newInstance, which code already holding a repository
 * can also call directly.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.repository.CloudRepository;

import javax.inject.Provider;

public final class CloudViewModel_Factory implements Factory<CloudViewModel> {
  private final Provider<CloudRepository> repoProvider;

  public CloudViewModel_Factory(Provider<CloudRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CloudViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static CloudViewModel_Factory create(Provider<CloudRepository> repoProvider) {
    return new CloudViewModel_Factory(repoProvider);
  }

  public static CloudViewModel newInstance(CloudRepository repo) {
    return new CloudViewModel(repo);
  }
}
