/*
 * Client-side handles for a JSON REST service, one nested class per resource path. Each handle
 * holds a JAX-RS Client, a UriBuilder carrying a path template, and a map of values for the
 * template's placeholders. Handles come from the static factories or from a parent handle. Their
 * setters return a changed copy instead of mutating the handle. A request method clones the
 * builder, adds any query parameters, fills the placeholders from the map, sends the request, and
 * then either decodes the body or returns the raw Response. A status of 400 or more raises
 * WebApplicationExceptionMessage unless the caller asked for the Response itself. BASE_URI is
 * resolved once at class load, from an optional catalog resource, and is the default root for the
 * factories and for the constructors that parse a full URI.
 */
package com.ca.endevor.service.stub;

import com.ca.endevor.ui.UIPlugin;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Configurable;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.glassfish.jersey.uri.UriTemplate;
import org.xml.sax.InputSource;

public class EndevorServiceRest {
    /**
     * Root used by the shorter factory overloads and by every constructor that parses a full URI.
     * It is fixed when the class loads and cannot change afterwards.
     */
    public static final URI BASE_URI;
    static {
        // Built-in default, kept unless the catalog overrides it. Its string form is also the key
        // the catalog lookup searches for.
        URI originalURI = URI.create("http://localhost:8080/EndevorService/rest/");
        // Optional classpath resource. When it is absent, getResourceAsStream yields null, nothing
        // is parsed and the default stands.
        InputStream is = EndevorServiceRest.class.getResourceAsStream("/META-INF/jax-rs-catalog.xml");
        if (is != null) {
            try {
                // Selects the uri attribute of the uri child whose name attribute equals the
                // default URI's string. Comparing name() instead of using namespace-aware steps
                // lets the query match these elements without registering a namespace context.
                // When nothing matches, the XPath string value of the empty result is the empty
                // string.
                String found = XPathFactory.newInstance().newXPath().evaluate("/*[name(.) = 'catalog']/*[name(.) = 'uri' and @name ='" + originalURI + "']/@uri", new InputSource(is));
                // Only a non-empty match replaces the default, so a missing entry and an empty
                // attribute both leave it in place.
                if (found != null && found.length() > 0) {
                    // URI.create throws IllegalArgumentException for a malformed catalog value.
                    // The catch below handles it and the default is kept.
                    originalURI = URI.create(found);
                }
            } catch (Exception ex) {
                // Lookup and parse failures are printed and swallowed, so a bad catalog does not
                // stop the class from loading. BASE_URI then falls back to the default.
                ex.printStackTrace();
            } finally {
                try {
                    // Closed in finally, so the stream is released whether the lookup succeeded or
                    // threw. A failure while closing is ignored.
                    is.close();
                } catch (IOException ioe) {}
            }
        }
        // Assigned exactly once, after the optional override, as a static final field requires.
        BASE_URI = originalURI;
    }

    /**
     * Handle for the service root path. Its datasource method resolves the root into a concrete
     * URI and starts a Datasource handle from it.
     */
    public static class Root {
        /**
         * Passed unchanged to every child handle this one creates, so a whole chain of handles
         * uses one client.
         */
        private Client _client;
        /**
         * Template for this resource. Request methods clone it before adding query parameters, so
         * the stored template never picks up a request's parameters.
         */
        private UriBuilder _uriBuilder;
        /**
         * Placeholder values keyed by name, substituted by buildFromMap. The root template has no
         * placeholders, so this map stays empty.
         */
        private Map<String,Object> _templateAndMatrixParameterValues;

        /**
         * Clones the builder so this handle cannot be changed through the caller's reference. The
         * map is adopted without copying, so the caller hands over ownership of it.
         */
        private Root(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
            _client = client;
            _uriBuilder = uriBuilder.clone();
            _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
        }

        /**
         * Appends a "/" segment to whatever path baseUri already carries; UriBuilder.path inserts
         * a separator only where one is needed. The value map starts empty because the root path
         * has no placeholders.
         */
        public Root(Client client, URI baseUri) {
            _client = client;
            _uriBuilder = UriBuilder.fromUri(baseUri);
            _uriBuilder = _uriBuilder.path("/");
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
        }

        /**
         * GET on the root path with JSON requested. The body is decoded into returnType by the
         * client's message body readers. Use this overload for generic targets such as a list of
         * some class, which a plain Class token cannot express.
         */
        public <T> T getAsJson(GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            // request(APPLICATION_JSON) sets only the Accept header. GET sends no body, so no
            // Content-Type is involved.
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                // Any 4xx or 5xx reply, for example 404 or 500, throws here before the body is
                // read, so an error payload is never returned as a value from this overload.
                throw new WebApplicationExceptionMessage(response);
            }
            // readEntity throws ProcessingException when the body cannot be mapped to the
            // requested type. Replies below 400, 3xx included, all reach this line.
            return response.readEntity(returnType);
        }

        /**
         * Same GET, but responseClass decides how the reply is handled. Response or a subclass
         * gets the reply back unread and without the status check, leaving status handling and
         * closing to the caller. Any other class gets the check and a decoded body.
         */
        public <T> T getAsJson(Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            Response response = invocationBuilder.build("GET").invoke();
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                // Example: with String.class, a 503 reply throws here with the message "503
                // Service Unavailable". With Response.class, the same reply skips this throw and
                // is returned to the caller.
                throw new WebApplicationExceptionMessage(response);
            }
            // isAssignableFrom is true when responseClass is Response or a subtype. The same test
            // guards the status check above and selects the branch here.
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                // cast only verifies the type. The Response is handed over with its entity not yet
                // read.
                return responseClass.cast(response);
            }
        }

        /**
         * Resolves this root into a concrete URI now and passes it to Datasource, whose template
         * appends "/{datasource}". For example, "DS1" targets <root>/DS1. buildFromMap encodes
         * values in the path, so a '/' inside a name is percent-encoded rather than splitting the
         * path.
         */
        public Datasource datasource(String datasource) {
            return new Datasource(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), datasource);
        }

        /**
         * Handle for one datasource. It is reached from Root.datasource, built from a base URI
         * plus a name, or parsed from a full URI.
         */
        public static class Datasource {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            /**
             * Reached only from setDatasource, which passes a fresh map copy and a cloned builder.
             * The builder is cloned again here.
             */
            private Datasource(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * The name goes into the value map, not into the path string. That way it is encoded
             * at build time and can be swapped later with setDatasource.
             */
            public Datasource(Client client, URI baseUri, String datasource) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                // Appended after whatever path baseUri has. Root.datasource passes its own
                // resolved URI here.
                _uriBuilder = _uriBuilder.path("/{datasource}");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("datasource", datasource);
            }

            /**
             * Rebuilds a handle from a complete URI, such as one taken from a server reply. It
             * builds the template on top of BASE_URI and recovers the placeholder value by
             * matching, so the URI must start with BASE_URI to match.
             */
            public Datasource(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                // Adds a separator only when BASE_URI lacks a trailing slash, so the join never
                // doubles or drops it. Example: a base ending "rest/" gives "rest/{datasource}",
                // and a base ending "rest" gives the same "rest/{datasource}".
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}");
                } else {
                    templateBuilder.append("{datasource}");
                }
                // The full template, scheme and host included, becomes the builder's path.
                // Building later fills {datasource} from the map.
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                // Jersey's UriTemplate compiles the same string into a pattern that is used only
                // for the match below.
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                // match fills parameters with the text each placeholder covers in uri. For a URI
                // that does not fit the template, no values are added, and a later buildFromMap
                // throws IllegalArgumentException because {datasource} has no value.
                uriTemplate.match(uri.toString(), parameters);
                // Copies the matched strings into the Object-valued map that the getters and
                // builds use.
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            /**
             * Null when the handle was parsed from a URI that did not match the template.
             */
            public String getDatasource() {
                return (String)_templateAndMatrixParameterValues.get("datasource");
            }

            /**
             * Copy-on-write: the map is copied and the builder cloned, so the original handle
             * keeps its old datasource and both handles can be used side by side.
             */
            public Datasource setDatasource(String datasource) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("datasource", datasource);
                return new Datasource(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * GET on <base>/{datasource} with JSON requested. Replies from 400 up throw before the
             * body is read.
             */
            public <T> T getAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                // The URI is built from a clone, so concurrent calls on one handle do not share a
                // mutable builder.
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("GET").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                // Decodes the reply into the generic type. An empty or unmappable body is left to
                // readEntity to reject.
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the datasource GET. Response.class returns the reply unread and
             * bypasses the status check.
             */
            public <T> T getAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response = invocationBuilder.build("GET").invoke();
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    // Only non-Response classes reach this throw. For them, a 4xx or 5xx reply is
                    // never decoded.
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

    }
    /**
     * Handle for one datasource's package collection, <base>/{datasource}/packages. It lists
     * packages, optionally filtered by query parameters, and creates the per-package handles. Each
     * of those resolves this path first and then appends "/{packagename}", plus an action segment
     * for the action handles.
     */
    public static class DatasourcePackages {
        private Client _client;
        private UriBuilder _uriBuilder;
        private Map<String,Object> _templateAndMatrixParameterValues;

        /**
         * Adopts the map built by setDatasource and clones the builder, so the two handles never
         * share a builder.
         */
        private DatasourcePackages(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
            _client = client;
            _uriBuilder = uriBuilder.clone();
            _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
        }

        /**
         * Example: base B with datasource "DS1" yields the template B/{datasource}/packages with
         * {datasource}=DS1, which builds as B/DS1/packages.
         */
        public DatasourcePackages(Client client, URI baseUri, String datasource) {
            _client = client;
            _uriBuilder = UriBuilder.fromUri(baseUri);
            _uriBuilder = _uriBuilder.path("/{datasource}/packages");
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            _templateAndMatrixParameterValues.put("datasource", datasource);
        }

        /**
         * Recovers the datasource name by matching a full packages URI against BASE_URI followed
         * by "{datasource}/packages". A URI under a different root leaves the map empty.
         */
        public DatasourcePackages(Client client, URI uri) {
            _client = client;
            StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
            if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                templateBuilder.append("/{datasource}/packages");
            } else {
                templateBuilder.append("{datasource}/packages");
            }
            _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
            HashMap<String,String> parameters = new HashMap<String,String>();
            uriTemplate.match(uri.toString(), parameters);
            _templateAndMatrixParameterValues.putAll(parameters);
        }

        /**
         * Null when this handle came from a URI that did not match.
         */
        public String getDatasource() {
            return (String)_templateAndMatrixParameterValues.get("datasource");
        }

        /**
         * The packages suffix is part of the cloned template, so only the datasource segment
         * changes in the copy.
         */
        public DatasourcePackages setDatasource(String datasource) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("datasource", datasource);
            return new DatasourcePackages(_client, uriBuilderCopy, mapCopy);
        }

        /**
         * Unfiltered listing. The template carries no query part, so the GET is sent without one.
         */
        public <T> T getAsJson(GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            // Accept is JSON for the listing as for every other call on this handle.
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            // Decoded into whatever generic type the caller chose, such as a list of package
            // records.
            return response.readEntity(returnType);
        }

        /**
         * Class overload of the unfiltered listing. Response.class bypasses the status check and
         * the decoding.
         */
        public <T> T getAsJson(Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            Response response = invocationBuilder.build("GET").invoke();
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }

        /**
         * Filtered listing. Each non-null argument becomes one query parameter with that single
         * value, and each null argument removes the parameter, so passing all nulls sends the same
         * request as the plain GET. Example: status "A", type "B" and the rest null produce
         * <base>/DS1/packages?status=A&type=B.
         */
        public <T> T getAsJson(String status, String type, String enterprise, String promotion, String targetenv, String targetstg, String approver, GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Each argument is handled the same way: the array form sets exactly one value and
            // replaces any earlier one.
            if (status!=null) {
                // UriBuilder stringifies the value and encodes it when the URI is built.
                localUriBuilder = localUriBuilder.replaceQueryParam("status", new Object[] {status});
            } else {
                // Per the UriBuilder contract, a null values array removes the parameter entirely
                // rather than sending it empty.
                localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
            }
            if (type!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("type", new Object[] {type});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("type", null);
            }
            if (enterprise!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", new Object[] {enterprise});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", null);
            }
            if (promotion!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("promotion", new Object[] {promotion});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("promotion", null);
            }
            if (targetenv!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", new Object[] {targetenv});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", null);
            }
            if (targetstg!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", new Object[] {targetstg});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", null);
            }
            if (approver!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("approver", new Object[] {approver});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("approver", null);
            }
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            // The filters end up only in the query string. The request still has no body.
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                // A 400 reply to a filter the server refuses ends here, and getMessage gives "400
                // Bad Request".
                throw new WebApplicationExceptionMessage(response);
            }
            // Decoded only after the status passed the check.
            return response.readEntity(returnType);
        }

        /**
         * Class counterpart of the filtered listing. The seven filters are applied the same way
         * before the Response check.
         */
        public <T> T getAsJson(String status, String type, String enterprise, String promotion, String targetenv, String targetstg, String approver, Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            if (status!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("status", new Object[] {status});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
            }
            if (type!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("type", new Object[] {type});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("type", null);
            }
            if (enterprise!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", new Object[] {enterprise});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", null);
            }
            if (promotion!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("promotion", new Object[] {promotion});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("promotion", null);
            }
            if (targetenv!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", new Object[] {targetenv});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", null);
            }
            if (targetstg!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", new Object[] {targetstg});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", null);
            }
            if (approver!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("approver", new Object[] {approver});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("approver", null);
            }
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            // Same JSON Accept header as the unfiltered form.
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            Response response = invocationBuilder.build("GET").invoke();
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                // Skipped for Response targets, which receive even error replies unthrown.
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }

        /**
         * Resolves this handle's URI now, for example <base>/DS1/packages, and the child appends
         * "/{packagename}/Reset". A later setDatasource on this handle does not affect the child
         * already created.
         */
        public PackagenameReset packagenameReset(String packagename) {
            return new PackagenameReset(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * The PackagenameCast constructor reads notesList at indexes 0 to 7, so the list must hold
         * at least eight entries. Entries may be null.
         */
        public PackagenameCast packagenameCast(String packagename, ArrayList<String> notesList) {
            return new PackagenameCast(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename, notesList);
        }

        /**
         * Child template <packages URI>/{packagename}/Commit, with packagename as its only map
         * value.
         */
        public PackagenameCommit packagenameCommit(String packagename) {
            return new PackagenameCommit(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * Child handle for the Execute segment under the resolved packages URI.
         */
        public PackagenameExecute packagenameExecute(String packagename) {
            return new PackagenameExecute(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * Child handle for the Backin segment of the named package.
         */
        public PackagenameBackin packagenameBackin(String packagename) {
            return new PackagenameBackin(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * Child handle for the package itself, <packages URI>/{packagename}. It supports GET,
         * DELETE, and multipart PUT and POST.
         */
        public Packagename packagename(String packagename) {
            return new Packagename(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * Child handle for the SCL segment. Its reads ask for application/octet-stream instead of
         * JSON.
         */
        public PackagenameSCL packagenameSCL(String packagename) {
            return new PackagenameSCL(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * Child handle for the Approver segment, which is read with GET.
         */
        public PackagenameApprover packagenameApprover(String packagename) {
            return new PackagenameApprover(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * Child handle for the Ship segment, which accepts PUT with options and GET.
         */
        public PackagenameShip packagenameShip(String packagename) {
            return new PackagenameShip(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * Like packagenameCast, this needs a notesList of at least eight entries. The Deny handle
         * also keeps the list reference itself.
         */
        public PackagenameDeny packagenameDeny(String packagename, ArrayList<String> notesList) {
            return new PackagenameDeny(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename, notesList);
        }


        /**
         * Child handle for the Backout segment of the named package.
         */
        public PackagenameBackout packagenameBackout(String packagename) {
            return new PackagenameBackout(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }


        /**
         * Child handle for the Action segment, which is read with GET.
         */
        public PackagenameAction packagenameAction(String packagename) {
            return new PackagenameAction(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename);
        }

        /**
         * The PackagenameApprove constructor reads notesList at indexes 0 to 7. With fewer entries
         * it throws IndexOutOfBoundsException before any request is made.
         */
        public PackagenameApprove packagenameApprove(String packagename, ArrayList<String> notesList) {
            return new PackagenameApprove(_client, _uriBuilder.buildFromMap(_templateAndMatrixParameterValues), packagename, notesList);
        }

        /**
         * Handle for one package. It is either appended to a resolved packages URI or parsed from
         * a full package URI. The two forms fill the map differently: the base-URI form holds only
         * packagename, while the URI form also holds the datasource.
         */
        public static class Packagename {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            /**
             * Used by setPackagename: the fresh map is adopted and the builder cloned.
             */
            private Packagename(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Example: baseUri <base>/DS1/packages with packagename "PKG1" builds
             * <base>/DS1/packages/PKG1.
             */
            public Packagename(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                _uriBuilder = _uriBuilder.path("/{packagename}");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses <BASE_URI>{datasource}/packages/{packagename}. The datasource value sits in
             * the map but has no getter or setter in this class.
             */
            public Packagename(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            /**
             * Null for a parsed URI that did not match.
             */
            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * The new handle keeps the same template and every other map entry. Only packagename
             * differs.
             */
            public Packagename setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new Packagename(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * DELETE on the package URI, with no query parameters and no body. JSON is requested
             * for the reply.
             */
            public <T> T deleteAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                // DELETE carries no entity here, so only Accept is set.
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("DELETE").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                // A successful DELETE reply is decoded like any GET reply.
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the plain DELETE. With Response.class, error replies come back
             * unthrown.
             */
            public <T> T deleteAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("DELETE").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * DELETE narrowed by status and olderthan. olderthan is an Integer stringified into
             * the query, so 30 gives olderthan=30. A null argument omits that parameter.
             */
            public <T> T deleteAsJson(String status, Integer olderthan, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (status!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", new Object[] {status});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
                }
                if (olderthan!=null) {
                    // Integer.toString supplies the text, so a value like -5 is sent as "-5"
                    // without any range check here.
                    localUriBuilder = localUriBuilder.replaceQueryParam("olderthan", new Object[] {olderthan});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("olderthan", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("DELETE").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    // A 4xx or 5xx reply to the narrowed delete throws before decoding, just as
                    // for the plain form.
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class counterpart of the narrowed DELETE. It uses the same two optional parameters.
             */
            public <T> T deleteAsJson(String status, Integer olderthan, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (status!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", new Object[] {status});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
                }
                if (olderthan!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("olderthan", new Object[] {olderthan});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("olderthan", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("DELETE").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * GET on the package itself, decoded into a generic type.
             */
            public <T> T getAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("GET").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * GET on the package. Response.class yields the raw reply, errors included.
             */
            public <T> T getAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response = invocationBuilder.build("GET").invoke();
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * GET on the package with the same seven optional filters as the collection listing.
             * Null arguments are dropped from the query.
             */
            public <T> T getAsJson(String status, String type, String enterprise, String promotion, String targetenv, String targetstg, String approver, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (status!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", new Object[] {status});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
                }
                if (type!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("type", new Object[] {type});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("type", null);
                }
                if (enterprise!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", new Object[] {enterprise});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", null);
                }
                if (promotion!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("promotion", new Object[] {promotion});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("promotion", null);
                }
                if (targetenv!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", new Object[] {targetenv});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", null);
                }
                if (targetstg!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", new Object[] {targetstg});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", null);
                }
                if (approver!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("approver", new Object[] {approver});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("approver", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                // Only the query differs from the unfiltered package GET.
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("GET").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class counterpart of the filtered package GET.
             */
            public <T> T getAsJson(String status, String type, String enterprise, String promotion, String targetenv, String targetstg, String approver, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (status!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", new Object[] {status});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
                }
                if (type!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("type", new Object[] {type});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("type", null);
                }
                if (enterprise!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", new Object[] {enterprise});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("enterprise", null);
                }
                if (promotion!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("promotion", new Object[] {promotion});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("promotion", null);
                }
                if (targetenv!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", new Object[] {targetenv});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("targetenv", null);
                }
                if (targetstg!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", new Object[] {targetstg});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("targetstg", null);
                }
                if (approver!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("approver", new Object[] {approver});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("approver", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response = invocationBuilder.build("GET").invoke();
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * PUT with input sent as a multipart/form-data body. The client needs a message body
             * writer for that media type and the input's class; without one, invoke fails with a
             * ProcessingException. Accept stays JSON.
             */
            public <T> T putMultipartFormDataAsJson(Object input, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                // Accept and Content-Type are set independently: JSON for the reply, multipart for
                // the body.
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT", Entity.entity(input, MediaType.MULTIPART_FORM_DATA)).invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the multipart PUT. A Response target gets the reply unchecked.
             */
            public <T> T putMultipartFormDataAsJson(Object input, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT", Entity.entity(input, MediaType.MULTIPART_FORM_DATA)).invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * POST variant of the multipart upload. Body encoding and reply handling match the
             * PUT.
             */
            public <T> T postMultipartFormDataAsJson(Object input, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("POST", Entity.entity(input, MediaType.MULTIPART_FORM_DATA)).invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the multipart POST.
             */
            public <T> T postMultipartFormDataAsJson(Object input, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("POST", Entity.entity(input, MediaType.MULTIPART_FORM_DATA)).invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

        


        /**
         * Handle for a package's Approve segment. Besides the path it carries a notes map, which
         * putAsJson(Class) serializes as the JSON request body.
         */
        public static class PackagenameApprove {
        	/**
        	 * Keys note1 to note8, mapped to the entries of the constructor's list. It stays null
        	 * on handles made by the URI constructor.
        	 */
        	private Map<String,Object> notes;
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;
            /**
             * Leaves notes unset. setPackagename assigns it immediately after calling this.
             */
            private PackagenameApprove(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * The list is read once, here. Later changes to the caller's list do not reach the
             * notes map. Example: ["ok", null, ...] maps note1 to "ok" and note2 to null.
             */
            public PackagenameApprove(Client client, URI baseUri, String packagename, ArrayList<String> notesList) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                // The action segment follows the package name, for example <packages
                // URI>/PKG1/Approve.
                _uriBuilder = _uriBuilder.path("/{packagename}/Approve");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                // A fresh map per handle. setPackagename is the one place a map is shared.
                notes= new HashMap<String,Object>();                
                _templateAndMatrixParameterValues.put("packagename", packagename);
                
                // Positions 0 to 7 become note1 to note8. Entries past index 7 are ignored, and a
                // list shorter than eight throws IndexOutOfBoundsException at the first missing
                // index.
                notes.put("note1",notesList.get(0));
                notes.put("note2",notesList.get(1));
                notes.put("note3",notesList.get(2));
                notes.put("note4",notesList.get(3));
                notes.put("note5",notesList.get(4));
                notes.put("note6",notesList.get(5));
                notes.put("note7",notesList.get(6));
                notes.put("note8",notesList.get(7));
            }

            /**
             * Parses a full Approve URI. This form has no notes, so putAsJson(Class) then sends
             * the JSON literal null, which is what ObjectMapper writes for a null value.
             */
            public PackagenameApprove(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Approve");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Approve");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            /**
             * Read from the map the constructor filled, which for a parsed URI is whatever the
             * match captured.
             */
            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copies the map and builder. The new handle is built by the private constructor and
             * keeps the notes.
             */
            public PackagenameApprove setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                PackagenameApprove approve = new PackagenameApprove(_client, uriBuilderCopy, mapCopy);
                // The notes map is shared by reference, not copied, so both handles send the same
                // note values.
                approve.notes = notes;
                return approve;
            }

            /**
             * PUT with no request entity, so this overload does not send the notes. The reply is
             * decoded into returnType.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * PUT whose body is the notes map serialized to a JSON object, for example
             * {"note1":"ok","note2":null,...}, with keys in HashMap order. Entity.json sends it as
             * application/json.
             */
            public <T> T putAsJson(Class<T> responseClass) {
            	// A new ObjectMapper per call. It is used only to turn the notes map into a
            	// string.
            	ObjectMapper mapper = new ObjectMapper();
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response;
                try {
                	// writeValueAsString runs before the request is built, so a serialization
                	// failure means nothing is sent.
                	response = invocationBuilder.build("PUT",Entity.json(mapper.writeValueAsString(notes))).invoke();
                 
                    // Process the response
                    if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                        // Thrown inside the try, but it is not a JsonProcessingException, so it
                        // escapes the catch and reaches the caller.
                        throw new WebApplicationExceptionMessage(response);
                    }
                    if (Response.class.isAssignableFrom(responseClass)==false) {
                        // Decoded only when the status is below 400.
                        return response.readEntity(responseClass);
                    } else {
                        return responseClass.cast(response);
                    }
                } catch (JsonProcessingException e) {
                
                	// A serialization failure is printed and turns into a null return. Callers
                	// must read null as "not sent", not as an empty reply.
                	e.printStackTrace();
                	return null;
                }
            }
        }

        /**
         * Handle for a package's Approver segment, read with GET and answered in JSON.
         */
        public static class PackagenameApprover {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            private PackagenameApprover(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Example: packagename "PKG1" under <base>/DS1/packages gives .../PKG1/Approver.
             */
            public PackagenameApprover(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                _uriBuilder = _uriBuilder.path("/{packagename}/Approver");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full Approver URI, recovering both datasource and packagename.
             */
            public PackagenameApprover(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Approver");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Approver");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copy-on-write rename. The original handle still targets the old package.
             */
            public PackagenameApprover setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameApprover(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * GET on the Approver segment, decoded into a generic type.
             */
            public <T> T getAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("GET").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the Approver GET. A Response target bypasses the status check.
             */
            public <T> T getAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response = invocationBuilder.build("GET").invoke();
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }



        /**
         * Handle for a package's Commit segment. Every request is a bodiless PUT, optionally
         * carrying olderthan and delete-promotion-history.
         */
        public static class PackagenameCommit {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            private PackagenameCommit(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * packagename is the only map value, because the datasource is already fixed in
             * baseUri.
             */
            public PackagenameCommit(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                // For example <base>/DS1/packages/PKG1/Commit once built.
                _uriBuilder = _uriBuilder.path("/{packagename}/Commit");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full Commit URI into datasource and packagename.
             */
            public PackagenameCommit(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Commit");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Commit");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Only the packagename entry changes in the copied map.
             */
            public PackagenameCommit setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameCommit(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * build("PUT") without an Entity sends the PUT with no body.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                // The reply body is decoded after the status check.
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the bare Commit PUT.
             */
            public <T> T putAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * Commit with options. olderthan 30 and deletePromotionHistory true give
             * ?olderthan=30&delete-promotion-history=true. A null for either leaves that parameter
             * out.
             */
            public <T> T putAsJson(Integer olderthan, Boolean deletePromotionHistory, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (olderthan!=null) {
                    // The Integer is stringified as is, with no range checks.
                    localUriBuilder = localUriBuilder.replaceQueryParam("olderthan", new Object[] {olderthan});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("olderthan", null);
                }
                if (deletePromotionHistory!=null) {
                    // The Java name differs from the query name: the flag is sent as
                    // delete-promotion-history, holding the Boolean's toString value.
                    localUriBuilder = localUriBuilder.replaceQueryParam("delete-promotion-history", new Object[] {deletePromotionHistory});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("delete-promotion-history", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                // Reached only for replies under 400.
                return response.readEntity(returnType);
            }

            /**
             * Class counterpart of Commit with options.
             */
            public <T> T putAsJson(Integer olderthan, Boolean deletePromotionHistory, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (olderthan!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("olderthan", new Object[] {olderthan});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("olderthan", null);
                }
                if (deletePromotionHistory!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("delete-promotion-history", new Object[] {deletePromotionHistory});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("delete-promotion-history", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

        /**
         * Handle for a package's Deny segment. Like Approve, it builds a note1 to note8 map that
         * putAsJson(Class) sends as a JSON body.
         */
        public static class PackagenameDeny {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;
            /**
             * Built by the public constructor and shared by reference with handles made by
             * setPackagename. It stays null on URI-built handles.
             */
            private Map<String,Object> notes;
            /**
             * Starts as an empty list. The public constructor replaces it with the caller's list
             * itself, not a copy.
             */
            private ArrayList<String> notesList = new ArrayList<String>();
            /**
             * notes stays null until setPackagename assigns it, and notesList keeps its empty
             * default.
             */
            private PackagenameDeny(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * notesList needs at least eight entries. Its first eight become the notes map.
             */
            public PackagenameDeny(Client client, URI baseUri, String packagename, ArrayList<String> notesList) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                // Stores the caller's reference, so later changes to the list are visible through
                // this field but not in notes.
                this.notesList = notesList;
                _uriBuilder = _uriBuilder.path("/{packagename}/Deny");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                // The map is filled immediately from the list, below.
                notes = new HashMap<String,Object>();                
                _templateAndMatrixParameterValues.put("packagename", packagename);
                
                // Same index-to-key mapping as Approve: position 0 is note1 and position 7 is
                // note8. A missing index throws IndexOutOfBoundsException.
                notes.put("note1",notesList.get(0));
                notes.put("note2",notesList.get(1));
                notes.put("note3",notesList.get(2));
                notes.put("note4",notesList.get(3));
                notes.put("note5",notesList.get(4));
                notes.put("note6",notesList.get(5));
                notes.put("note7",notesList.get(6));
                notes.put("note8",notesList.get(7));
            }

            /**
             * Parses a full Deny URI. notes stays null, so the JSON-body PUT would send the
             * literal null.
             */
            public PackagenameDeny(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Deny");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Deny");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copy-on-write rename that keeps the notes.
             */
            public PackagenameDeny setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                PackagenameDeny deny = new PackagenameDeny(_client, uriBuilderCopy, mapCopy);
                // Notes are shared, not copied, between the original and the renamed handle.
                deny.notes = notes;
                return deny;
            }

            /**
             * Bodiless PUT. The notes map is sent only by the Class overload.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Sends the notes as a JSON object body. A JsonProcessingException is printed and
             * becomes a null return, while HTTP errors still throw.
             */
            public <T> T putAsJson(Class<T> responseClass) {
            	ObjectMapper mapper = new ObjectMapper();
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response;
                try {
                	// Serialization happens inside the call expression, so a failure skips the
                	// request entirely.
                	response = invocationBuilder.build("PUT",Entity.json(mapper.writeValueAsString(notes))).invoke();
                
                    // Process the response
                    if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                        // Escapes the catch because it is not a JSON processing error.
                        throw new WebApplicationExceptionMessage(response);
                    }
                    if (Response.class.isAssignableFrom(responseClass)==false) {
                        return response.readEntity(responseClass);
                    } else {
                        return responseClass.cast(response);
                    }
                }
                catch (JsonProcessingException e) {
                    // Reached only before any request went out, because serialization happens
                    // first.
                    e.printStackTrace();
                	return null;
                }
            }
        }

        /**
         * Handle for a package's Execute segment. Requests are bodiless PUTs, optionally carrying
         * status and the ewfromdate, ewfromtime, ewtodate and ewtotime query parameters.
         */
        public static class PackagenameExecute {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            private PackagenameExecute(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Only packagename is stored; the datasource is already in baseUri.
             */
            public PackagenameExecute(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                // Builds as <packages URI>/PKG1/Execute for packagename "PKG1".
                _uriBuilder = _uriBuilder.path("/{packagename}/Execute");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full Execute URI into datasource and packagename.
             */
            public PackagenameExecute(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Execute");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Execute");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Renaming copies the map and clones the builder, so the original stays usable.
             */
            public PackagenameExecute setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameExecute(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * PUT with no body and no query parameters.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the bare Execute PUT.
             */
            public <T> T putAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * PUT with up to five query parameters, copied verbatim as strings. No date or time
             * format is applied here, so the strings must already be in the form the server
             * accepts. Example: status "X" with the rest null gives ?status=X.
             */
            public <T> T putAsJson(String status, String ewfromdate, String ewfromtime, String ewtodate, String ewtotime, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (status!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", new Object[] {status});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
                }
                // Each date or time string becomes its own parameter, whether or not its partner
                // is given.
                if (ewfromdate!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromdate", new Object[] {ewfromdate});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromdate", null);
                }
                if (ewfromtime!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromtime", new Object[] {ewfromtime});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromtime", null);
                }
                if (ewtodate!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtodate", new Object[] {ewtodate});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtodate", null);
                }
                if (ewtotime!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtotime", new Object[] {ewtotime});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtotime", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    // A value the server refuses comes back as a 4xx reply and throws here.
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class counterpart of Execute with options.
             */
            public <T> T putAsJson(String status, String ewfromdate, String ewfromtime, String ewtodate, String ewtotime, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (status!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", new Object[] {status});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("status", null);
                }
                if (ewfromdate!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromdate", new Object[] {ewfromdate});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromdate", null);
                }
                if (ewfromtime!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromtime", new Object[] {ewfromtime});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromtime", null);
                }
                if (ewtodate!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtodate", new Object[] {ewtodate});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtodate", null);
                }
                if (ewtotime!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtotime", new Object[] {ewtotime});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtotime", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    // Only non-Response targets are checked against the 400 threshold.
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

        /**
         * Handle for a package's Reset segment: a bodiless PUT, optionally with a retain flag.
         */
        public static class PackagenameReset {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            private PackagenameReset(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * For example <base>/DS1/packages/PKG1/Reset once built.
             */
            public PackagenameReset(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                _uriBuilder = _uriBuilder.path("/{packagename}/Reset");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full Reset URI into datasource and packagename.
             */
            public PackagenameReset(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Reset");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Reset");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copy-on-write rename of the Reset target.
             */
            public PackagenameReset setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameReset(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * Bare Reset PUT with no query and no body.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the bare Reset PUT.
             */
            public <T> T putAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * Boolean.TRUE appends ?retain=true, Boolean.FALSE appends ?retain=false, and null
             * sends no retain parameter at all.
             */
            public <T> T putAsJson(Boolean retain, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (retain!=null) {
                    // The Boolean is stringified by its toString, giving the lowercase words true
                    // or false.
                    localUriBuilder = localUriBuilder.replaceQueryParam("retain", new Object[] {retain});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("retain", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class counterpart of Reset with retain.
             */
            public <T> T putAsJson(Boolean retain, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (retain!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("retain", new Object[] {retain});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("retain", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

        /**
         * Handle for a package's SCL segment. Its reads ask for application/octet-stream, and the
         * Class overload can poll an asynchronous request so a progress monitor can abandon it.
         */
        public static class PackagenameSCL {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;


            private PackagenameSCL(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Builds as <packages URI>/PKG1/SCL for packagename "PKG1".
             */
            public PackagenameSCL(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                _uriBuilder = _uriBuilder.path("/{packagename}/SCL");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full SCL URI into datasource and packagename.
             */
            public PackagenameSCL(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/SCL");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/SCL");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copy-on-write rename, like the other package handles.
             */
            public PackagenameSCL setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameSCL(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * Blocking GET with Accept application/octet-stream. returnType must name a type that
             * a reader can produce from raw bytes, such as String or InputStream.
             */
            public <T> T getAsOctetStream(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                // Unlike the other handles, the Accept header here asks for raw bytes.
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_OCTET_STREAM);
                // Invoke a request
                
                Response response = invocationBuilder.build("GET").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                // Decoded from the byte stream by whichever reader matches returnType.
                return response.readEntity(returnType);
            }

            /**
             * GET for the SCL content in two modes. With a monitor, the request runs
             * asynchronously and is polled; with null, it blocks until the reply arrives. Both
             * modes then share the status check and decoding below.
             */
            public <T> T getAsOctetStream(Class<T> responseClass, IProgressMonitor monitor) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_OCTET_STREAM);
                // Invoke a request
                Response response;
                
                // A null monitor selects the blocking branch, so callers without progress
                // reporting pass null.
                if (monitor != null){
                	// Run asynchronously so the request can be abandoned when the monitor is canceled
                	InvocationCallbackTest callback = new InvocationCallbackTest();
                	// async().get takes an InvocationCallback, so InvocationCallbackTest is one.
                	// This thread then reads its isCompleted and getResponse while the client
                	// completes the call.
                	invocationBuilder.async().get(callback);
                	// Polls every 500 ms and stops as soon as either check trips, so completion
                	// and cancellation are each noticed up to half a second late.
                	while (!(callback.isCompleted())  && !(monitor.isCanceled())) {
						try {
							// Any exception from the sleep, an interrupt included, is swallowed,
							// and the loop simply checks again.
							Thread.sleep(500);
						} catch (Exception ee) {
						}
					}
                	
                	// Checked after the loop, so if the call completed and the monitor was also
                	// canceled, cancellation wins and the finished reply is discarded.
                	if (monitor.isCanceled()) {
        				UIPlugin.logInfo("List Package SCL action has been canceled!");
        				// Returns without waiting for the outstanding request. Callers must handle
        				// a null result.
        				return null;
    				}
                	// Read once isCompleted has reported true.
                	response = callback.getResponse();
                }
                else {
                	 // Blocking GET with the same octet-stream Accept header.
                	 response = invocationBuilder.build("GET").invoke();
                }
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    // Applies to both the polled and the blocking reply. A Response target skips
                    // it.
                    throw new WebApplicationExceptionMessage(response);
                }
                // A Response target receives the raw reply, whichever mode fetched it.
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

        /**
         * Handle for a package's Ship segment: a PUT with optional destination, option and prefix
         * query parameters, plus a GET on the same path.
         */
        public static class PackagenameShip {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            private PackagenameShip(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Builds as <packages URI>/PKG1/Ship for packagename "PKG1".
             */
            public PackagenameShip(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                _uriBuilder = _uriBuilder.path("/{packagename}/Ship");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full Ship URI into datasource and packagename.
             */
            public PackagenameShip(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Ship");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Ship");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copy-on-write rename of the Ship target.
             */
            public PackagenameShip setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameShip(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * Bare Ship PUT with no options and no body.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the bare Ship PUT.
             */
            public <T> T putAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * Example: destination "D1", option null and prefix "P" give ?destination=D1&prefix=P
             * on the Ship URI, with option dropped.
             */
            public <T> T putAsJson(String destination, String option, String prefix, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Each of the three strings is independent. Any combination of nulls is allowed.
                if (destination!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("destination", new Object[] {destination});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("destination", null);
                }
                if (option!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("option", new Object[] {option});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("option", null);
                }
                if (prefix!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("prefix", new Object[] {prefix});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("prefix", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    // A refused destination or option surfaces as this exception, with the status
                    // text as its message.
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class counterpart of Ship with options.
             */
            public <T> T putAsJson(String destination, String option, String prefix, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (destination!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("destination", new Object[] {destination});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("destination", null);
                }
                if (option!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("option", new Object[] {option});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("option", null);
                }
                if (prefix!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("prefix", new Object[] {prefix});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("prefix", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * GET on the same Ship path that the PUT targets, decoded from JSON.
             */
            public <T> T getAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("GET").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the Ship GET. A Response target bypasses the status check.
             */
            public <T> T getAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response = invocationBuilder.build("GET").invoke();
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

        /**
         * Handle for a package's Cast segment. It carries a note map like Approve and Deny, but
         * only the parameterized Class overload of putAsJson sends it.
         */
        public static class PackagenameCast {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;
            /**
             * Filled by the public constructor and shared by setPackagename. It stays null on
             * URI-built handles.
             */
            private Map<String,Object> notes;

            /**
             * notes is left unset; setPackagename assigns it afterwards.
             */
            private PackagenameCast(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Reads notesList positions 0 to 7 into note1 to note8. A list with fewer than eight
             * entries throws IndexOutOfBoundsException.
             */
            public PackagenameCast(Client client, URI baseUri, String packagename, ArrayList<String> notesList) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                // Builds as <packages URI>/PKG1/Cast for packagename "PKG1".
                _uriBuilder = _uriBuilder.path("/{packagename}/Cast");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
                notes = new HashMap<String,Object>();                
                notes.put("note1",notesList.get(0));
                notes.put("note2",notesList.get(1));
                notes.put("note3",notesList.get(2));
                notes.put("note4",notesList.get(3));
                notes.put("note5",notesList.get(4));
                notes.put("note6",notesList.get(5));
                notes.put("note7",notesList.get(6));
                notes.put("note8",notesList.get(7));
            }

            /**
             * Parses a full Cast URI. No notes exist on this form.
             */
            public PackagenameCast(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Cast");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Cast");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            public PackagenameCast setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                PackagenameCast cast = new PackagenameCast(_client, uriBuilderCopy, mapCopy);
                // The notes map is shared by reference with the renamed handle.
                cast.notes = notes;
                return cast;
            }

            /**
             * Bodiless PUT. The notes map is not included by this overload.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the bodiless Cast PUT. The notes are not sent here either.
             */
            public <T> T putAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * PUT with six optional query parameters and no body. validateComponents is sent under
             * a hyphenated query name.
             */
            public <T> T putAsJson(String backout, String validateComponents, String ewfromdate, String ewfromtime, String ewtodate, String ewtotime, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (backout!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("backout", new Object[] {backout});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("backout", null);
                }
                if (validateComponents!=null) {
                    // The Java parameter validateComponents maps to the query name
                    // validate-components.
                    localUriBuilder = localUriBuilder.replaceQueryParam("validate-components", new Object[] {validateComponents});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("validate-components", null);
                }
                // The four ew strings are passed through untouched, just as in the Execute handle.
                if (ewfromdate!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromdate", new Object[] {ewfromdate});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromdate", null);
                }
                if (ewfromtime!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromtime", new Object[] {ewfromtime});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromtime", null);
                }
                if (ewtodate!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtodate", new Object[] {ewtodate});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtodate", null);
                }
                if (ewtotime!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtotime", new Object[] {ewtotime});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtotime", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    // A 4xx or 5xx reply throws before decoding.
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * The only Cast method that sends a body: the notes map as JSON, together with the
             * same six optional query parameters. Example: backout "Y" with note1 "go" sends PUT
             * .../Cast?backout=Y with a JSON object holding note1 to note8.
             */
            public <T> T putAsJson(String backout, String validateComponents, String ewfromdate, String ewfromtime, String ewtodate, String ewtotime, Class<T> responseClass) {
            	// A fresh mapper per call, used only for the notes map.
            	ObjectMapper mapper = new ObjectMapper();
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (backout!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("backout", new Object[] {backout});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("backout", null);
                }
                if (validateComponents!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("validate-components", new Object[] {validateComponents});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("validate-components", null);
                }
                if (ewfromdate!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromdate", new Object[] {ewfromdate});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromdate", null);
                }
                if (ewfromtime!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromtime", new Object[] {ewfromtime});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewfromtime", null);
                }
                if (ewtodate!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtodate", new Object[] {ewtodate});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtodate", null);
                }
                if (ewtotime!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtotime", new Object[] {ewtotime});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("ewtotime", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response;
                try {
                	// If serialization fails, no request is sent and the catch below returns null.
                	response = invocationBuilder.build("PUT",Entity.json(mapper.writeValueAsString(notes))).invoke();
                
                
                    // Process the response
                    if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                        // Not caught below, since it is not a JSON processing error.
                        throw new WebApplicationExceptionMessage(response);
                    }
                    if (Response.class.isAssignableFrom(responseClass)==false) {
                        return response.readEntity(responseClass);
                    } else {
                        return responseClass.cast(response);
                    }
                } catch (JsonProcessingException e) {
                
                	// A null return here means the notes could not be written, not that the server
                	// replied with nothing.
                	e.printStackTrace();
                	return null;
                }
            }
        }

        /**
         * Handle for a package's Backout segment: a bodiless PUT, optionally narrowed by statement
         * and element.
         */
        public static class PackagenameBackout {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            private PackagenameBackout(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Builds as <packages URI>/PKG1/Backout for packagename "PKG1".
             */
            public PackagenameBackout(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                _uriBuilder = _uriBuilder.path("/{packagename}/Backout");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full Backout URI into datasource and packagename.
             */
            public PackagenameBackout(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Backout");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Backout");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copy-on-write rename of the Backout target.
             */
            public PackagenameBackout setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameBackout(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * Bare Backout PUT with no query and no body.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the bare Backout PUT.
             */
            public <T> T putAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * statement is an Integer sent through toString, so 5 gives statement=5. element is a
             * plain string. Either may be null to leave it out.
             */
            public <T> T putAsJson(Integer statement, String element, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (statement!=null) {
                    // A single value replaces any earlier statement parameter.
                    localUriBuilder = localUriBuilder.replaceQueryParam("statement", new Object[] {statement});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("statement", null);
                }
                if (element!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("element", new Object[] {element});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("element", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class counterpart of Backout with statement and element.
             */
            public <T> T putAsJson(Integer statement, String element, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (statement!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("statement", new Object[] {statement});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("statement", null);
                }
                if (element!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("element", new Object[] {element});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("element", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

        /**
         * Handle for a package's Backin segment. It has the same statement and element options as
         * Backout but its own path segment.
         */
        public static class PackagenameBackin {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            private PackagenameBackin(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Builds as <packages URI>/PKG1/Backin for packagename "PKG1".
             */
            public PackagenameBackin(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                _uriBuilder = _uriBuilder.path("/{packagename}/Backin");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full Backin URI into datasource and packagename.
             */
            public PackagenameBackin(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Backin");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Backin");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copy-on-write rename of the Backin target.
             */
            public PackagenameBackin setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameBackin(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * Bare Backin PUT with no query and no body.
             */
            public <T> T putAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the bare Backin PUT.
             */
            public <T> T putAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }

            /**
             * Backin narrowed by statement and element. For example, statement 5 and element null
             * give ?statement=5.
             */
            public <T> T putAsJson(Integer statement, String element, GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (statement!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("statement", new Object[] {statement});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("statement", null);
                }
                if (element!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("element", new Object[] {element});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("element", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class counterpart of Backin with statement and element.
             */
            public <T> T putAsJson(Integer statement, String element, Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                if (statement!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("statement", new Object[] {statement});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("statement", null);
                }
                if (element!=null) {
                    localUriBuilder = localUriBuilder.replaceQueryParam("element", new Object[] {element});
                } else {
                    localUriBuilder = localUriBuilder.replaceQueryParam("element", null);
                }
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("PUT").invoke();
                
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }

        /**
         * Handle for a package's Action segment, read with GET as JSON.
         */
        public static class PackagenameAction {
            private Client _client;
            private UriBuilder _uriBuilder;
            private Map<String,Object> _templateAndMatrixParameterValues;

            private PackagenameAction(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
                _client = client;
                _uriBuilder = uriBuilder.clone();
                _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
            }

            /**
             * Builds as <packages URI>/PKG1/Action for packagename "PKG1".
             */
            public PackagenameAction(Client client, URI baseUri, String packagename) {
                _client = client;
                _uriBuilder = UriBuilder.fromUri(baseUri);
                _uriBuilder = _uriBuilder.path("/{packagename}/Action");
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                _templateAndMatrixParameterValues.put("packagename", packagename);
            }

            /**
             * Parses a full Action URI into datasource and packagename.
             */
            public PackagenameAction(Client client, URI uri) {
                _client = client;
                StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
                if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                    templateBuilder.append("/{datasource}/packages/{packagename}/Action");
                } else {
                    templateBuilder.append("{datasource}/packages/{packagename}/Action");
                }
                _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
                _templateAndMatrixParameterValues = new HashMap<String,Object>();
                UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
                HashMap<String,String> parameters = new HashMap<String,String>();
                uriTemplate.match(uri.toString(), parameters);
                _templateAndMatrixParameterValues.putAll(parameters);
            }

            public String getPackagename() {
                return (String)_templateAndMatrixParameterValues.get("packagename");
            }

            /**
             * Copy-on-write rename of the Action target.
             */
            public PackagenameAction setPackagename(String packagename) {
                Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
                UriBuilder uriBuilderCopy = _uriBuilder.clone();
                mapCopy.put("packagename", packagename);
                return new PackagenameAction(_client, uriBuilderCopy, mapCopy);
            }

            /**
             * GET on the Action segment, decoded into a generic type.
             */
            public <T> T getAsJson(GenericType<T> returnType) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                
                Response response = invocationBuilder.build("GET").invoke();
                
                // Process the response
                if (response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                return response.readEntity(returnType);
            }

            /**
             * Class variant of the Action GET.
             */
            public <T> T getAsJson(Class<T> responseClass) {
                // Create a builder
                UriBuilder localUriBuilder = _uriBuilder.clone();
                // Build resource
                WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
                Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
                // Invoke a request
                Response response = invocationBuilder.build("GET").invoke();
                // Process the response
                if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                    throw new WebApplicationExceptionMessage(response);
                }
                if (Response.class.isAssignableFrom(responseClass)==false) {
                    return response.readEntity(responseClass);
                } else {
                    return responseClass.cast(response);
                }
            }
        }
        
    }
    /**
     * Handle for the four-level path <base>/{datasource}/{environment}/{stage}/{system}. The
     * static factories build it straight from a base URI, not from a parent handle. It has a
     * copy-on-write setter per placeholder and GETs with optional path, search and return query
     * parameters.
     */
    public static class DatasourceEnvironmentStageSystem {
        private Client _client;
        private UriBuilder _uriBuilder;
        private Map<String,Object> _templateAndMatrixParameterValues;

        /**
         * Adopts the fresh map from a setter and clones the builder.
         */
        private DatasourceEnvironmentStageSystem(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
            _client = client;
            _uriBuilder = uriBuilder.clone();
            _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
        }

        /**
         * All four values go into the map and are substituted at build time. A null value makes
         * buildFromMap throw IllegalArgumentException when a request is made, not here.
         */
        public DatasourceEnvironmentStageSystem(Client client, URI baseUri, String datasource, String environment, String stage, String system) {
            _client = client;
            _uriBuilder = UriBuilder.fromUri(baseUri);
            // The four placeholders stay unresolved in the builder until each request builds its
            // URI.
            _uriBuilder = _uriBuilder.path("/{datasource}/{environment}/{stage}/{system}");
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            _templateAndMatrixParameterValues.put("datasource", datasource);
            _templateAndMatrixParameterValues.put("environment", environment);
            _templateAndMatrixParameterValues.put("stage", stage);
            _templateAndMatrixParameterValues.put("system", system);
        }

        /**
         * Parses a full four-level URI, recovering all four values by matching against BASE_URI
         * plus the template.
         */
        public DatasourceEnvironmentStageSystem(Client client, URI uri) {
            _client = client;
            StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
            // Same trailing-slash handling as the other parsing constructors, so the joined
            // template has exactly one separator.
            if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                templateBuilder.append("/{datasource}/{environment}/{stage}/{system}");
            } else {
                templateBuilder.append("{datasource}/{environment}/{stage}/{system}");
            }
            _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
            HashMap<String,String> parameters = new HashMap<String,String>();
            // A URI with fewer than four segments after the root does not match, and later builds
            // then fail for lack of values.
            uriTemplate.match(uri.toString(), parameters);
            _templateAndMatrixParameterValues.putAll(parameters);
        }

        public String getDatasource() {
            return (String)_templateAndMatrixParameterValues.get("datasource");
        }

        /**
         * Example: setDatasource("DS2") on a handle for DS1/ENV/1/SYS returns a handle for
         * DS2/ENV/1/SYS and leaves the original at DS1.
         */
        public DatasourceEnvironmentStageSystem setDatasource(String datasource) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("datasource", datasource);
            return new DatasourceEnvironmentStageSystem(_client, uriBuilderCopy, mapCopy);
        }

        public String getEnvironment() {
            return (String)_templateAndMatrixParameterValues.get("environment");
        }

        /**
         * Changes only the environment segment, in a new handle.
         */
        public DatasourceEnvironmentStageSystem setEnvironment(String environment) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("environment", environment);
            return new DatasourceEnvironmentStageSystem(_client, uriBuilderCopy, mapCopy);
        }

        public String getStage() {
            return (String)_templateAndMatrixParameterValues.get("stage");
        }

        /**
         * Changes only the stage segment. The value is a string, so "1" and "01" build different
         * URIs.
         */
        public DatasourceEnvironmentStageSystem setStage(String stage) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("stage", stage);
            return new DatasourceEnvironmentStageSystem(_client, uriBuilderCopy, mapCopy);
        }

        public String getSystem() {
            return (String)_templateAndMatrixParameterValues.get("system");
        }

        /**
         * Changes only the system segment, in a new handle.
         */
        public DatasourceEnvironmentStageSystem setSystem(String system) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("system", system);
            return new DatasourceEnvironmentStageSystem(_client, uriBuilderCopy, mapCopy);
        }

        /**
         * GET on the four-level path with no query, decoded into a generic type.
         */
        public <T> T getAsJson(GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class variant of the plain four-level GET.
         */
        public <T> T getAsJson(Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }

        /**
         * GET with optional path, search and return query parameters. The Java parameter is named
         * _return because return is a reserved word, but the query name is return.
         */
        public <T> T getAsJson(String path, String search, String _return, GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            if (path!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", new Object[] {path});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", null);
            }
            if (search!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", new Object[] {search});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", null);
            }
            if (_return!=null) {
                // The underscore exists only in Java. The URI carries return=<value>.
                localUriBuilder = localUriBuilder.replaceQueryParam("return", new Object[] {_return});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", null);
            }
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                // A 4xx or 5xx reply throws before any decoding.
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class counterpart of the four-level GET with options.
         */
        public <T> T getAsJson(String path, String search, String _return, Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            if (path!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", new Object[] {path});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", null);
            }
            if (search!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", new Object[] {search});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", null);
            }
            if (_return!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", new Object[] {_return});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", null);
            }
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }
    }

    /**
     * Handle for the five-level path ending in {subsystem}, with the same setters and query
     * options as the four-level handle.
     */
    public static class DatasourceEnvironmentStageSystemSubsystem {
        private Client _client;
        private UriBuilder _uriBuilder;
        private Map<String,Object> _templateAndMatrixParameterValues;

        private DatasourceEnvironmentStageSystemSubsystem(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
            _client = client;
            _uriBuilder = uriBuilder.clone();
            _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
        }

        /**
         * Example: values DS1, ENV, 1, SYS, SUB build <base>/DS1/ENV/1/SYS/SUB.
         */
        public DatasourceEnvironmentStageSystemSubsystem(Client client, URI baseUri, String datasource, String environment, String stage, String system, String subsystem) {
            _client = client;
            _uriBuilder = UriBuilder.fromUri(baseUri);
            // Five placeholders, all filled from the map at request time.
            _uriBuilder = _uriBuilder.path("/{datasource}/{environment}/{stage}/{system}/{subsystem}");
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            _templateAndMatrixParameterValues.put("datasource", datasource);
            _templateAndMatrixParameterValues.put("environment", environment);
            _templateAndMatrixParameterValues.put("stage", stage);
            _templateAndMatrixParameterValues.put("system", system);
            _templateAndMatrixParameterValues.put("subsystem", subsystem);
        }

        /**
         * Parses a full five-level URI and recovers the five values by matching.
         */
        public DatasourceEnvironmentStageSystemSubsystem(Client client, URI uri) {
            _client = client;
            StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
            if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                templateBuilder.append("/{datasource}/{environment}/{stage}/{system}/{subsystem}");
            } else {
                templateBuilder.append("{datasource}/{environment}/{stage}/{system}/{subsystem}");
            }
            _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
            HashMap<String,String> parameters = new HashMap<String,String>();
            uriTemplate.match(uri.toString(), parameters);
            _templateAndMatrixParameterValues.putAll(parameters);
        }

        public String getDatasource() {
            return (String)_templateAndMatrixParameterValues.get("datasource");
        }

        /**
         * Copy-on-write change of the first segment. The other four keep their values.
         */
        public DatasourceEnvironmentStageSystemSubsystem setDatasource(String datasource) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("datasource", datasource);
            return new DatasourceEnvironmentStageSystemSubsystem(_client, uriBuilderCopy, mapCopy);
        }

        public String getEnvironment() {
            return (String)_templateAndMatrixParameterValues.get("environment");
        }

        public DatasourceEnvironmentStageSystemSubsystem setEnvironment(String environment) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("environment", environment);
            return new DatasourceEnvironmentStageSystemSubsystem(_client, uriBuilderCopy, mapCopy);
        }

        public String getStage() {
            return (String)_templateAndMatrixParameterValues.get("stage");
        }

        public DatasourceEnvironmentStageSystemSubsystem setStage(String stage) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("stage", stage);
            return new DatasourceEnvironmentStageSystemSubsystem(_client, uriBuilderCopy, mapCopy);
        }

        public String getSystem() {
            return (String)_templateAndMatrixParameterValues.get("system");
        }

        public DatasourceEnvironmentStageSystemSubsystem setSystem(String system) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("system", system);
            return new DatasourceEnvironmentStageSystemSubsystem(_client, uriBuilderCopy, mapCopy);
        }

        public String getSubsystem() {
            return (String)_templateAndMatrixParameterValues.get("subsystem");
        }

        /**
         * Changes only the last segment, producing a new handle for a sibling subsystem.
         */
        public DatasourceEnvironmentStageSystemSubsystem setSubsystem(String subsystem) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("subsystem", subsystem);
            return new DatasourceEnvironmentStageSystemSubsystem(_client, uriBuilderCopy, mapCopy);
        }

        /**
         * GET on the five-level path with no query.
         */
        public <T> T getAsJson(GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class variant of the plain five-level GET.
         */
        public <T> T getAsJson(Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }

        /**
         * Five-level GET with optional path, search and return parameters. For example, search "X"
         * alone gives ?search=X.
         */
        public <T> T getAsJson(String path, String search, String _return, GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            if (path!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", new Object[] {path});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", null);
            }
            if (search!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", new Object[] {search});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", null);
            }
            if (_return!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", new Object[] {_return});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", null);
            }
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class counterpart of the five-level GET with options.
         */
        public <T> T getAsJson(String path, String search, String _return, Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            if (path!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", new Object[] {path});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", null);
            }
            if (search!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", new Object[] {search});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", null);
            }
            if (_return!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", new Object[] {_return});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", null);
            }
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }
    }

    /**
     * Handle for the six-level path ending in {type}, with a setter per segment and plain GETs
     * only.
     */
    public static class DatasourceEnvironmentStageSystemSubsystemType {
        private Client _client;
        private UriBuilder _uriBuilder;
        private Map<String,Object> _templateAndMatrixParameterValues;

        private DatasourceEnvironmentStageSystemSubsystemType(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
            _client = client;
            _uriBuilder = uriBuilder.clone();
            _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
        }

        /**
         * Example: adding type "T" to the five-level values builds <base>/DS1/ENV/1/SYS/SUB/T.
         */
        public DatasourceEnvironmentStageSystemSubsystemType(Client client, URI baseUri, String datasource, String environment, String stage, String system, String subsystem, String type) {
            _client = client;
            _uriBuilder = UriBuilder.fromUri(baseUri);
            // Six placeholders, each of which must have a non-null value by the time a request
            // builds the URI.
            _uriBuilder = _uriBuilder.path("/{datasource}/{environment}/{stage}/{system}/{subsystem}/{type}");
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            _templateAndMatrixParameterValues.put("datasource", datasource);
            _templateAndMatrixParameterValues.put("environment", environment);
            _templateAndMatrixParameterValues.put("stage", stage);
            _templateAndMatrixParameterValues.put("system", system);
            _templateAndMatrixParameterValues.put("subsystem", subsystem);
            _templateAndMatrixParameterValues.put("type", type);
        }

        /**
         * Parses a full six-level URI and recovers the six values by matching.
         */
        public DatasourceEnvironmentStageSystemSubsystemType(Client client, URI uri) {
            _client = client;
            StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
            if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                templateBuilder.append("/{datasource}/{environment}/{stage}/{system}/{subsystem}/{type}");
            } else {
                templateBuilder.append("{datasource}/{environment}/{stage}/{system}/{subsystem}/{type}");
            }
            _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
            HashMap<String,String> parameters = new HashMap<String,String>();
            uriTemplate.match(uri.toString(), parameters);
            _templateAndMatrixParameterValues.putAll(parameters);
        }

        public String getDatasource() {
            return (String)_templateAndMatrixParameterValues.get("datasource");
        }

        public DatasourceEnvironmentStageSystemSubsystemType setDatasource(String datasource) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("datasource", datasource);
            return new DatasourceEnvironmentStageSystemSubsystemType(_client, uriBuilderCopy, mapCopy);
        }

        public String getEnvironment() {
            return (String)_templateAndMatrixParameterValues.get("environment");
        }

        public DatasourceEnvironmentStageSystemSubsystemType setEnvironment(String environment) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("environment", environment);
            return new DatasourceEnvironmentStageSystemSubsystemType(_client, uriBuilderCopy, mapCopy);
        }

        public String getStage() {
            return (String)_templateAndMatrixParameterValues.get("stage");
        }

        public DatasourceEnvironmentStageSystemSubsystemType setStage(String stage) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("stage", stage);
            return new DatasourceEnvironmentStageSystemSubsystemType(_client, uriBuilderCopy, mapCopy);
        }

        public String getSystem() {
            return (String)_templateAndMatrixParameterValues.get("system");
        }

        public DatasourceEnvironmentStageSystemSubsystemType setSystem(String system) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("system", system);
            return new DatasourceEnvironmentStageSystemSubsystemType(_client, uriBuilderCopy, mapCopy);
        }

        public String getSubsystem() {
            return (String)_templateAndMatrixParameterValues.get("subsystem");
        }

        public DatasourceEnvironmentStageSystemSubsystemType setSubsystem(String subsystem) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("subsystem", subsystem);
            return new DatasourceEnvironmentStageSystemSubsystemType(_client, uriBuilderCopy, mapCopy);
        }

        public String getType() {
            return (String)_templateAndMatrixParameterValues.get("type");
        }

        /**
         * Changes only the type segment, in a new handle.
         */
        public DatasourceEnvironmentStageSystemSubsystemType setType(String type) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("type", type);
            return new DatasourceEnvironmentStageSystemSubsystemType(_client, uriBuilderCopy, mapCopy);
        }

        /**
         * GET on the six-level path, decoded into a generic type.
         */
        public <T> T getAsJson(GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class variant of the six-level GET. A Response target receives errors unthrown.
         */
        public <T> T getAsJson(Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }
    }

    /**
     * Handle for the seven-level path ending in {element}. It adds a data query option to the
     * path, search and return options of the shallower handles.
     */
    public static class DatasourceEnvironmentStageSystemSubsystemTypeElement {
        private Client _client;
        private UriBuilder _uriBuilder;
        private Map<String,Object> _templateAndMatrixParameterValues;

        private DatasourceEnvironmentStageSystemSubsystemTypeElement(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
            _client = client;
            _uriBuilder = uriBuilder.clone();
            _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
        }

        /**
         * Example: adding element "E" builds <base>/DS1/ENV/1/SYS/SUB/T/E. Each value is encoded
         * separately, so a '/' inside one stays within its segment.
         */
        public DatasourceEnvironmentStageSystemSubsystemTypeElement(Client client, URI baseUri, String datasource, String environment, String stage, String system, String subsystem, String type, String element) {
            _client = client;
            _uriBuilder = UriBuilder.fromUri(baseUri);
            // Seven placeholders, filled from the map on each request.
            _uriBuilder = _uriBuilder.path("/{datasource}/{environment}/{stage}/{system}/{subsystem}/{type}/{element}");
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            _templateAndMatrixParameterValues.put("datasource", datasource);
            _templateAndMatrixParameterValues.put("environment", environment);
            _templateAndMatrixParameterValues.put("stage", stage);
            _templateAndMatrixParameterValues.put("system", system);
            _templateAndMatrixParameterValues.put("subsystem", subsystem);
            _templateAndMatrixParameterValues.put("type", type);
            _templateAndMatrixParameterValues.put("element", element);
        }

        /**
         * Parses a full seven-level URI and recovers the seven values by matching.
         */
        public DatasourceEnvironmentStageSystemSubsystemTypeElement(Client client, URI uri) {
            _client = client;
            StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
            if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                templateBuilder.append("/{datasource}/{environment}/{stage}/{system}/{subsystem}/{type}/{element}");
            } else {
                templateBuilder.append("{datasource}/{environment}/{stage}/{system}/{subsystem}/{type}/{element}");
            }
            _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
            HashMap<String,String> parameters = new HashMap<String,String>();
            uriTemplate.match(uri.toString(), parameters);
            _templateAndMatrixParameterValues.putAll(parameters);
        }

        public String getDatasource() {
            return (String)_templateAndMatrixParameterValues.get("datasource");
        }

        public DatasourceEnvironmentStageSystemSubsystemTypeElement setDatasource(String datasource) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("datasource", datasource);
            return new DatasourceEnvironmentStageSystemSubsystemTypeElement(_client, uriBuilderCopy, mapCopy);
        }

        public String getEnvironment() {
            return (String)_templateAndMatrixParameterValues.get("environment");
        }

        public DatasourceEnvironmentStageSystemSubsystemTypeElement setEnvironment(String environment) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("environment", environment);
            return new DatasourceEnvironmentStageSystemSubsystemTypeElement(_client, uriBuilderCopy, mapCopy);
        }

        public String getStage() {
            return (String)_templateAndMatrixParameterValues.get("stage");
        }

        public DatasourceEnvironmentStageSystemSubsystemTypeElement setStage(String stage) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("stage", stage);
            return new DatasourceEnvironmentStageSystemSubsystemTypeElement(_client, uriBuilderCopy, mapCopy);
        }

        public String getSystem() {
            return (String)_templateAndMatrixParameterValues.get("system");
        }

        public DatasourceEnvironmentStageSystemSubsystemTypeElement setSystem(String system) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("system", system);
            return new DatasourceEnvironmentStageSystemSubsystemTypeElement(_client, uriBuilderCopy, mapCopy);
        }

        public String getSubsystem() {
            return (String)_templateAndMatrixParameterValues.get("subsystem");
        }

        public DatasourceEnvironmentStageSystemSubsystemTypeElement setSubsystem(String subsystem) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("subsystem", subsystem);
            return new DatasourceEnvironmentStageSystemSubsystemTypeElement(_client, uriBuilderCopy, mapCopy);
        }

        public String getType() {
            return (String)_templateAndMatrixParameterValues.get("type");
        }

        public DatasourceEnvironmentStageSystemSubsystemTypeElement setType(String type) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("type", type);
            return new DatasourceEnvironmentStageSystemSubsystemTypeElement(_client, uriBuilderCopy, mapCopy);
        }

        public String getElement() {
            return (String)_templateAndMatrixParameterValues.get("element");
        }

        /**
         * Changes only the element segment, so one handle can step through elements of the same
         * type.
         */
        public DatasourceEnvironmentStageSystemSubsystemTypeElement setElement(String element) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("element", element);
            return new DatasourceEnvironmentStageSystemSubsystemTypeElement(_client, uriBuilderCopy, mapCopy);
        }

        /**
         * GET on the element path with no query.
         */
        public <T> T getAsJson(GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class variant of the plain element GET.
         */
        public <T> T getAsJson(Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }

        /**
         * Element GET with four optional query parameters: data, path, search and return. For
         * example, data "X" with the rest null gives ?data=X.
         */
        public <T> T getAsJson(String data, String path, String search, String _return, GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // data is handled like the other options: the value is set when given and the
            // parameter removed when null.
            if (data!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("data", new Object[] {data});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("data", null);
            }
            if (path!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", new Object[] {path});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", null);
            }
            if (search!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", new Object[] {search});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", null);
            }
            if (_return!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", new Object[] {_return});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", null);
            }
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class counterpart of the element GET with options.
         */
        public <T> T getAsJson(String data, String path, String search, String _return, Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            if (data!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("data", new Object[] {data});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("data", null);
            }
            if (path!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", new Object[] {path});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("path", null);
            }
            if (search!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", new Object[] {search});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("search", null);
            }
            if (_return!=null) {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", new Object[] {_return});
            } else {
                localUriBuilder = localUriBuilder.replaceQueryParam("return", null);
            }
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }
    }

    /**
     * Handle for the three-level path <base>/{datasource}/{environment}/{stage}, with setters and
     * plain GETs.
     */
    public static class DatasourceEnvironmentStage {
        private Client _client;
        private UriBuilder _uriBuilder;
        private Map<String,Object> _templateAndMatrixParameterValues;

        private DatasourceEnvironmentStage(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
            _client = client;
            _uriBuilder = uriBuilder.clone();
            _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
        }

        /**
         * Example: DS1, ENV and 1 build <base>/DS1/ENV/1.
         */
        public DatasourceEnvironmentStage(Client client, URI baseUri, String datasource, String environment, String stage) {
            _client = client;
            _uriBuilder = UriBuilder.fromUri(baseUri);
            _uriBuilder = _uriBuilder.path("/{datasource}/{environment}/{stage}");
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            _templateAndMatrixParameterValues.put("datasource", datasource);
            _templateAndMatrixParameterValues.put("environment", environment);
            _templateAndMatrixParameterValues.put("stage", stage);
        }

        /**
         * Parses a full three-level URI and recovers the three values by matching.
         */
        public DatasourceEnvironmentStage(Client client, URI uri) {
            _client = client;
            StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
            if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                templateBuilder.append("/{datasource}/{environment}/{stage}");
            } else {
                templateBuilder.append("{datasource}/{environment}/{stage}");
            }
            _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
            HashMap<String,String> parameters = new HashMap<String,String>();
            uriTemplate.match(uri.toString(), parameters);
            _templateAndMatrixParameterValues.putAll(parameters);
        }

        public String getDatasource() {
            return (String)_templateAndMatrixParameterValues.get("datasource");
        }

        public DatasourceEnvironmentStage setDatasource(String datasource) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("datasource", datasource);
            return new DatasourceEnvironmentStage(_client, uriBuilderCopy, mapCopy);
        }

        public String getEnvironment() {
            return (String)_templateAndMatrixParameterValues.get("environment");
        }

        public DatasourceEnvironmentStage setEnvironment(String environment) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("environment", environment);
            return new DatasourceEnvironmentStage(_client, uriBuilderCopy, mapCopy);
        }

        public String getStage() {
            return (String)_templateAndMatrixParameterValues.get("stage");
        }

        /**
         * Changes only the stage segment, in a new handle.
         */
        public DatasourceEnvironmentStage setStage(String stage) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("stage", stage);
            return new DatasourceEnvironmentStage(_client, uriBuilderCopy, mapCopy);
        }

        /**
         * GET on the three-level path, decoded into a generic type.
         */
        public <T> T getAsJson(GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class variant of the three-level GET.
         */
        public <T> T getAsJson(Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }
    }

    /**
     * Handle for the two-level path <base>/{datasource}/{environment}, with setters and plain
     * GETs.
     */
    public static class DatasourceEnvironment {
        private Client _client;
        private UriBuilder _uriBuilder;
        private Map<String,Object> _templateAndMatrixParameterValues;

        private DatasourceEnvironment(Client client, UriBuilder uriBuilder, Map<String,Object> templateAndMatrixParameterValues) {
            _client = client;
            _uriBuilder = uriBuilder.clone();
            _templateAndMatrixParameterValues = templateAndMatrixParameterValues;
        }

        /**
         * Example: DS1 and ENV build <base>/DS1/ENV.
         */
        public DatasourceEnvironment(Client client, URI baseUri, String datasource, String environment) {
            _client = client;
            _uriBuilder = UriBuilder.fromUri(baseUri);
            _uriBuilder = _uriBuilder.path("/{datasource}/{environment}");
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            _templateAndMatrixParameterValues.put("datasource", datasource);
            _templateAndMatrixParameterValues.put("environment", environment);
        }

        /**
         * Parses a full two-level URI and recovers the datasource and environment by matching.
         */
        public DatasourceEnvironment(Client client, URI uri) {
            _client = client;
            StringBuilder templateBuilder = new StringBuilder(BASE_URI.toString());
            if (templateBuilder.charAt(templateBuilder.length() - 1) != '/') {
                templateBuilder.append("/{datasource}/{environment}");
            } else {
                templateBuilder.append("{datasource}/{environment}");
            }
            _uriBuilder = UriBuilder.fromPath(templateBuilder.toString());
            _templateAndMatrixParameterValues = new HashMap<String,Object>();
            UriTemplate uriTemplate = new UriTemplate(templateBuilder.toString());
            HashMap<String,String> parameters = new HashMap<String,String>();
            uriTemplate.match(uri.toString(), parameters);
            _templateAndMatrixParameterValues.putAll(parameters);
        }

        public String getDatasource() {
            return (String)_templateAndMatrixParameterValues.get("datasource");
        }

        public DatasourceEnvironment setDatasource(String datasource) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("datasource", datasource);
            return new DatasourceEnvironment(_client, uriBuilderCopy, mapCopy);
        }

        public String getEnvironment() {
            return (String)_templateAndMatrixParameterValues.get("environment");
        }

        /**
         * Changes only the environment segment, in a new handle.
         */
        public DatasourceEnvironment setEnvironment(String environment) {
            Map<String, Object> mapCopy = new HashMap<String, Object>(_templateAndMatrixParameterValues);
            UriBuilder uriBuilderCopy = _uriBuilder.clone();
            mapCopy.put("environment", environment);
            return new DatasourceEnvironment(_client, uriBuilderCopy, mapCopy);
        }

        /**
         * GET on the two-level path, decoded into a generic type.
         */
        public <T> T getAsJson(GenericType<T> returnType) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            return response.readEntity(returnType);
        }

        /**
         * Class variant of the two-level GET.
         */
        public <T> T getAsJson(Class<T> responseClass) {
            // Create a builder
            UriBuilder localUriBuilder = _uriBuilder.clone();
            // Build resource
            WebTarget resourceWebTarget = _client.target(localUriBuilder.buildFromMap(_templateAndMatrixParameterValues));
            Invocation.Builder invocationBuilder = resourceWebTarget.request(MediaType.APPLICATION_JSON);
            // Invoke a request
            
            Response response = invocationBuilder.build("GET").invoke();
            
            // Process the response
            if (Response.class.isAssignableFrom(responseClass)==false && response.getStatus()>=400) {
                throw new WebApplicationExceptionMessage(response);
            }
            if (Response.class.isAssignableFrom(responseClass)==false) {
                return response.readEntity(responseClass);
            } else {
                return responseClass.cast(response);
            }
        }
    }

    /**
     * Most general factory: explicit client and base URI. The two overloads below route here.
     */
    public static DatasourceEnvironment datasourceEnvironment(Client client, URI baseUri, String datasource, String environment) {
        return new DatasourceEnvironment(client, baseUri, datasource, environment);
    }

    /**
     * Creates a new Client through createClient on every call and targets BASE_URI. To reuse one
     * client across handles, use the overload that takes it.
     */
    public static DatasourceEnvironment datasourceEnvironment(String datasource, String environment) {
        return datasourceEnvironment(createClient(), BASE_URI, datasource, environment);
    }
 
    /**
     * Reuses the caller's client and fills in BASE_URI.
     */
    public static DatasourceEnvironment datasourceEnvironment(Client client, String datasource, String environment) {
        return datasourceEnvironment(client, BASE_URI, datasource, environment);
    }
 
    /**
     * Three-level factory with an explicit client and base.
     */
    public static DatasourceEnvironmentStage datasourceEnvironmentStage(Client client, URI baseUri, String datasource, String environment, String stage) {
        return new DatasourceEnvironmentStage(client, baseUri, datasource, environment, stage);
    }

    /**
     * A new client per call, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStage datasourceEnvironmentStage(String datasource, String environment, String stage) {
        return datasourceEnvironmentStage(createClient(), BASE_URI, datasource, environment, stage);
    }
 
    /**
     * Caller's client, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStage datasourceEnvironmentStage(Client client, String datasource, String environment, String stage) {
        return datasourceEnvironmentStage(client, BASE_URI, datasource, environment, stage);
    }
 
    /**
     * Four-level factory. A null value passes through here and fails only when a request builds
     * the URI.
     */
    public static DatasourceEnvironmentStageSystem datasourceEnvironmentStageSystem(Client client, URI baseUri, String datasource, String environment, String stage, String system) {
        return new DatasourceEnvironmentStageSystem(client, baseUri, datasource, environment, stage, system);
    }

    /**
     * A new client per call, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStageSystem datasourceEnvironmentStageSystem(String datasource, String environment, String stage, String system) {
        return datasourceEnvironmentStageSystem(createClient(), BASE_URI, datasource, environment, stage, system);
    }
 
    /**
     * Caller's client, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStageSystem datasourceEnvironmentStageSystem(Client client, String datasource, String environment, String stage, String system) {
        return datasourceEnvironmentStageSystem(client, BASE_URI, datasource, environment, stage, system);
    }
 
    /**
     * Five-level factory with an explicit client and base.
     */
    public static DatasourceEnvironmentStageSystemSubsystem datasourceEnvironmentStageSystemSubsystem(Client client, URI baseUri, String datasource, String environment, String stage, String system, String subsystem) {
        return new DatasourceEnvironmentStageSystemSubsystem(client, baseUri, datasource, environment, stage, system, subsystem);
    }

    /**
     * A new client per call, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStageSystemSubsystem datasourceEnvironmentStageSystemSubsystem(String datasource, String environment, String stage, String system, String subsystem) {
        return datasourceEnvironmentStageSystemSubsystem(createClient(), BASE_URI, datasource, environment, stage, system, subsystem);
    }
 
    /**
     * Caller's client, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStageSystemSubsystem datasourceEnvironmentStageSystemSubsystem(Client client, String datasource, String environment, String stage, String system, String subsystem) {
        return datasourceEnvironmentStageSystemSubsystem(client, BASE_URI, datasource, environment, stage, system, subsystem);
    }
 
    /**
     * Six-level factory with an explicit client and base.
     */
    public static DatasourceEnvironmentStageSystemSubsystemType datasourceEnvironmentStageSystemSubsystemType(Client client, URI baseUri, String datasource, String environment, String stage, String system, String subsystem, String type) {
        return new DatasourceEnvironmentStageSystemSubsystemType(client, baseUri, datasource, environment, stage, system, subsystem, type);
    }

    /**
     * A new client per call, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStageSystemSubsystemType datasourceEnvironmentStageSystemSubsystemType(String datasource, String environment, String stage, String system, String subsystem, String type) {
        return datasourceEnvironmentStageSystemSubsystemType(createClient(), BASE_URI, datasource, environment, stage, system, subsystem, type);
    }
 
    /**
     * Caller's client, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStageSystemSubsystemType datasourceEnvironmentStageSystemSubsystemType(Client client, String datasource, String environment, String stage, String system, String subsystem, String type) {
        return datasourceEnvironmentStageSystemSubsystemType(client, BASE_URI, datasource, environment, stage, system, subsystem, type);
    }
 
    /**
     * Seven-level factory with an explicit client and base.
     */
    public static DatasourceEnvironmentStageSystemSubsystemTypeElement datasourceEnvironmentStageSystemSubsystemTypeElement(Client client, URI baseUri, String datasource, String environment, String stage, String system, String subsystem, String type, String element) {
        return new DatasourceEnvironmentStageSystemSubsystemTypeElement(client, baseUri, datasource, environment, stage, system, subsystem, type, element);
    }

    /**
     * A new client per call, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStageSystemSubsystemTypeElement datasourceEnvironmentStageSystemSubsystemTypeElement(String datasource, String environment, String stage, String system, String subsystem, String type, String element) {
        return datasourceEnvironmentStageSystemSubsystemTypeElement(createClient(), BASE_URI, datasource, environment, stage, system, subsystem, type, element);
    }
 
    /**
     * Caller's client, rooted at BASE_URI.
     */
    public static DatasourceEnvironmentStageSystemSubsystemTypeElement datasourceEnvironmentStageSystemSubsystemTypeElement(Client client, String datasource, String environment, String stage, String system, String subsystem, String type, String element) {
        return datasourceEnvironmentStageSystemSubsystemTypeElement(client, BASE_URI, datasource, environment, stage, system, subsystem, type, element);
    }
 
    /**
     * Packages factory. The per-package handles are reached from the returned object rather than
     * from static methods.
     */
    public static DatasourcePackages datasourcePackages(Client client, URI baseUri, String datasource) {
        return new DatasourcePackages(client, baseUri, datasource);
    }

    /**
     * A new client per call. Every package handle derived from the result shares that one client.
     */
    public static DatasourcePackages datasourcePackages(String datasource) {
        return datasourcePackages(createClient(), BASE_URI, datasource);
    }
 
    /**
     * Caller's client, rooted at BASE_URI.
     */
    public static DatasourcePackages datasourcePackages(Client client, String datasource) {
        return datasourcePackages(client, BASE_URI, datasource);
    }
 
    /**
     * Root factory with an explicit client and base. It is the start of the Root to Datasource
     * chain.
     */
    public static Root root(Client client, URI baseUri) {
        return new Root(client, baseUri);
    }

    /**
     * A new client, rooted at BASE_URI.
     */
    public static Root root() {
        return root(createClient(), BASE_URI);
    }
 
    /**
     * Caller's client, rooted at BASE_URI.
     */
    public static Root root(Client client) {
        return root(client, BASE_URI);
    }
 
    /**
     * Receives each new client before createClient returns it. The body is empty, so the client
     * keeps the configuration ClientBuilder gave it.
     */
    private static void customizeClientConfiguration(Configurable clientConfig) {
    }
 
    /**
     * ClientBuilder.newClient uses whichever JAX-RS implementation the runtime discovers, with
     * default configuration.
     */
    private static Client createClientInstance() {
        return ClientBuilder.newClient();
    }
 
    /**
     * Public so callers can make one client and pass it to the client-taking factories. Creation
     * comes first because the customization step needs the instance.
     */
    public static Client createClient() {
        Client client = createClientInstance();
        customizeClientConfiguration(client);
        return client;
    }
 
    /**
     * Thrown by the request methods for replies of 400 or more when the caller did not ask for a
     * Response. It carries the Response, so getResponse gives the status and the unread entity.
     */
    private static class WebApplicationExceptionMessage extends WebApplicationException {
        /**
         * The class is private, so only code in this file creates it. Outside callers catch it as
         * WebApplicationException.
         */
        private WebApplicationExceptionMessage(Response response) {
            super(response);
        }

        /**
         * Builds the message from the status code alone, so 404 becomes "404 Not Found". The
         * entity is not read, so an error body never appears in the message.
         */
        @Override
        public String getMessage() {
            Response response = getResponse();
            // fromStatusCode returns null for codes the Response.Status enum does not list, such
            // as 499.
            Response.Status status = Response.Status.fromStatusCode(response.getStatus());
            if (status != null) {
                // Code and reason phrase joined by one space, for example "500 Internal Server
                // Error".
                return new StringBuilder(Integer.toString(response.getStatus())).append(" ").append(status.getReasonPhrase()).toString();
            } else {
                // Unlisted codes give just the number, for example "499".
                return Integer.toString(response.getStatus());
            }
        }

        /**
         * Names the public JAX-RS type instead of this private class, for example
         * "javax.ws.rs.WebApplicationException: 404 Not Found".
         */
        @Override
        public String toString() {
            String s = "javax.ws.rs.WebApplicationException";
            // getLocalizedMessage defaults to getMessage, so this picks up the status text built
            // above.
            String message = getLocalizedMessage();
            return new StringBuilder(s).append(": ").append(message).toString();
        }
    }

}
