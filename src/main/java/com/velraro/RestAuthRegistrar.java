/*
 * Registers a Firebase component that provides InternalAuthProvider, backed by the
 * FirebaseRestAuth instance for the app's context. The Firebase component runtime calls
 * getComponents, and later runs the factory with a container that holds the FirebaseApp.
 */
package com.velraro;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.internal.InternalAuthProvider;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.ArrayList;
import java.util.List;

public class RestAuthRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        Log.d("FirebaseRestAuth", "RestAuthRegistrar.getComponents()");
        // Declaring FirebaseApp as a required dependency is what lets the factory fetch it from
        // the container.
        Component<InternalAuthProvider> internalAuthProviderComponent = Component.builder(InternalAuthProvider.class)
                .add(Dependency.required(FirebaseApp.class))
                .factory(new ComponentFactory<InternalAuthProvider>() {
                    @Override
                    public InternalAuthProvider create(final ComponentContainer componentContainer) {
                        // Each call goes through getInstance, so whether repeated requests share
                        // one provider depends on that method.
                        return FirebaseRestAuth.getInstance(componentContainer.get(FirebaseApp.class).getApplicationContext());
                    }})
                .build();
        List<Component<?>> components = new ArrayList<>();
        components.add(internalAuthProviderComponent);
        return components;
    }
}
