/*
 * The backend's own Retrofit service on the bff base URL, registered by AppModules; it declares
 * no endpoint, the calls live in AuthApi, PaymentApi and VideoCallApi.
 */
package app.backend.api

interface BackendApi
